/*
 * Hosts one child screen in R.id.content and swaps it between three steps, logging an analytics
 * event before each swap. The steps are the settings fragment built by hardwareScanner, a
 * ProvisioningScanFragment permission screen, and a ScanInfoFragment shown after an error.
 * onViewCreated picks the first step from needsHardwarePermissions, and after that the children
 * drive the flow through the StateListener callbacks. permissionHelper is registered in onCreate
 * and detached in onDestroyView, and it moves to the settings step once every location permission
 * is granted.
 */
package provisioning.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.PermissionRequester
import app.permission2.appComponent
import com.zenbefen.android.R
import app.setup.FragmentFactory
import cc.zenbefen.model.additional.PermissionRationale
import javax.inject.Inject
import ui.binding2.FragmentPanelBinding

class HardwareScanFragment2 : SettingsFragmentBase(), StateListener {

    @Inject
    lateinit var hardwareScanner: FragmentFactory

    companion object FACTORY {

        @JvmStatic
        fun newInstance(manual: Boolean) : HardwareScanFragment2 {
            val fragment = HardwareScanFragment2()
            // The "manual" flag is read back with a default of true in both step builders, so a
            // fragment created without this factory behaves as manual.
            fragment.arguments = bundleOf(
                "manual" to manual
            )
            return fragment
        }
    }

    private var binding: FragmentPanelBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading permissionHelper here forces the lazy helper to be built and registered during
        // onCreate; the matching detach call is in onDestroyView.
        permissionHelper.register(this)
    }

    /**
     * Only the all-granted callback changes the screen; partial grants and denials do nothing, so
     * whichever child is showing stays in place.
     */
    private val permissionHelper : PermissionRequester by lazy {
        PermissionRequester(
            rationale = PermissionRationale.LOCATION_DEVICES,
            permissions = arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            ),
            onAllPermissionsGranted = { showAppHardwareStep() },
            onSomePermissionsGranted = { },
            onPermissionsDenied = { }
        ).also {
            it.disableRationale()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPanelBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        permissionHelper.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        if (!needsHardwarePermissions()) {
            showAppHardwareStep()
        } else {
            showPermissionHardwareStep()
        }
    }

    /**
     * If settings are already available, nothing is requested; otherwise permissions are needed
     * only when getOptions returns a non-empty result, so a null or empty result also gives false.
     */
    private fun needsHardwarePermissions(): Boolean {
        if (hardwareScanner.hasSettings(requireActivity())) {
            return false
        } else {
            val permissions = hardwareScanner.getOptions(requireActivity())
            return !permissions.isNullOrEmpty()
        }
    }

    private fun showEmptyHardwareStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_hw_empty")
        // Falls back to true both when arguments is null and when the key is absent.
        val manual = arguments?.getBoolean("manual", true) ?: true
        val fragment: Fragment = ScanInfoFragment.newInstance(manual)
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    private fun showPermissionHardwareStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_hw_perms")
        val manual = arguments?.getBoolean("manual", true) ?: true
        val fragment = ProvisioningScanFragment.newInstance(true, manual)
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    private fun showAppHardwareStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_hw_app")
        val fragment: Fragment = hardwareScanner.createSettingsFragment(requireActivity())
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    override fun onLoading() {
        showAppHardwareStep()
    }

    /**
     * When settings exist or there is nothing to request, this goes straight to the settings step.
     * Otherwise the options become the helper's permission list. A true result from
     * requestIfNeeded shows the settings step at once, while any other result leaves the change to
     * onAllPermissionsGranted.
     */
    override fun onLoaded() {
        val permissions = hardwareScanner.getOptions(requireActivity())
        if (hardwareScanner.hasSettings(requireActivity()) || permissions.isNullOrEmpty()) {
            showAppHardwareStep()
            return
        }

        permissionHelper.permissions = permissions
        if (permissionHelper.requestIfNeeded(true)) {
            showAppHardwareStep()
        }
    }

    /**
     * An error reported by a child always ends on the info screen, which keeps the same manual
     * flag.
     */
    override fun onError() {
        showEmptyHardwareStep()
    }
}
