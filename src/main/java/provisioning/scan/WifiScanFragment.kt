/*
 * Hosts one child screen in R.id.content and picks it from the arguments, the activity's scanner
 * and permission results, logging an analytics event before each swap. onViewCreated runs
 * onLoading. When "scan" is set, hardwareScanner is asked for a fragment for the protocol, and
 * that fragment is shown if one comes back. Otherwise the permission screen is shown if the
 * scanner still lacks permissions, and the app step, a HardwareScanFragment, is shown in every
 * other case. Children then steer the flow through the StateListener and ActionCallbacks methods,
 * and onError leads to a ScanHelpFragment.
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
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.additional.PermissionRationale
import javax.inject.Inject
import provisioning.ConnectionType2
import ui.binding2.FragmentHostBinding
import wifi.scanner.WifiScannerFactory.ScannerProvider

class WifiScanFragment : ContextFragmentBase(), StateListener, ActionCallbacks {

    companion object FACTORY {

        @JvmStatic
        fun newInstance(fiveGhz: Boolean, protocol: ConnectionType2, scan: Boolean) : WifiScanFragment {
            val fragment = WifiScanFragment()

            // The keys "5g", "protocol" and "scan" are read back by showAppStep, the protocol
            // getter and shouldScan.
            fragment.arguments = bundleOf(
                "5g" to fiveGhz, "protocol" to protocol, "scan" to scan
            )
            return fragment
        }
    }

    @Inject
    lateinit var hardwareScanner: FragmentFactory

    private var binding: FragmentHostBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper.register(this)
    }

    /**
     * Unlike HardwareScanFragment2, a full grant, a partial grant and a plain denial all move on
     * to the app step; only a denial reported as blocked leaves the current child in place.
     */
    private val permissionHelper : PermissionRequester by lazy {
        PermissionRequester(
            rationale = PermissionRationale.LOCATION_DEVICES,
            permissions = arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            ),
            onAllPermissionsGranted = { showAppStep() },
            onSomePermissionsGranted = { showAppStep() },
            onPermissionsDenied = { blocked -> if (!blocked) showAppStep() }
        ).also {
            it.disableRationale()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHostBinding.inflate(inflater, container, false)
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
        // Calling onLoading here picks the first child only once the view exists, and it makes the
        // same choice again each time the view is recreated.
        onLoading()
    }

    /**
     * True only when the activity is a ScannerProvider whose scanner is non-null, lacks its
     * required permission and lists at least one permission. For example, a null scanner gives
     * false, which sends showPermissionOrAppStep to the app step.
     */
    private fun hasPermissionsToRequest() : Boolean {
        if (activity !is ScannerProvider) {
            return false
        }

        val scanner = (activity as ScannerProvider).scanner ?: return false
        if (scanner.hasRequiredPermission()) {
            return false
        }

        val permissions = scanner.requiredPermissions
        return permissions.isNotEmpty()
    }

    private fun showPermissionOrAppStep() {
        if (hasPermissionsToRequest()) {
            showPermissionStep()
        } else {
            showAppStep()
        }
    }

    private fun showEmptyScanStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_ap_empty")
        val fragment: Fragment = ScanHelpFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    private fun showPermissionStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_ap_perms")
        val fragment = ProvisioningScanFragment.newInstance(false, false)
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    private fun showHardwareStep(fragment: Fragment) {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_ap_hw")
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    private fun showAppStep() {
        appComponent.analyticsHandler.trackSimpleEvent("bl_prov_scan_ap_app")
        // Missing arguments and a missing "5g" key both give false.
        val fragment: Fragment = HardwareScanFragment.newInstance(arguments?.getBoolean("5g") ?: false)
        childFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    override fun onLoading() {
        if (shouldScan()) {
            // A null result means there is no scanner fragment for this protocol, so the flow
            // falls back to the same choice used when scanning is off.
            val scanner = hardwareScanner.createFragment(requireActivity(), protocol)
            if (scanner == null) {
                showPermissionOrAppStep()
            } else {
                showHardwareStep(scanner)
            }
        } else {
            showPermissionOrAppStep()
        }
    }

    override fun onLoaded() {
        // Unlike hasPermissionsToRequest, an activity that is not a ScannerProvider makes this
        // return with the current child unchanged, instead of showing the app step.
        if (activity !is ScannerProvider) {
            return
        }

        val scanner = (activity as ScannerProvider).scanner
        if (scanner == null || scanner.hasRequiredPermission()) {
            showAppStep()
            return
        }

        val permissions = scanner.requiredPermissions
        if (permissions.isEmpty()) {
            showAppStep()
            return
        }

        // If hasPermissions(false) is already true, the app step is shown. Otherwise the request
        // is started, and the permissionHelper callbacks pick the next step when it finishes.
        permissionHelper.permissions = scanner.requiredPermissions
        if (permissionHelper.hasPermissions(false)) {
            showAppStep()
        } else {
            permissionHelper.requestIfNeeded(false)
        }
    }

    override fun onReset() {
        showAppStep()
    }

    override fun onError() {
        showEmptyScanStep()
    }

    /**
     * Runs the permission-or-app choice again, so the result reflects the scanner's permission
     * state at the moment of the action.
     */
    override fun onPrimaryAction() {
        showPermissionOrAppStep()
    }

    private fun shouldScan(): Boolean {
        return arguments?.getBoolean("scan", false) ?: false
    }

    // Falls back to WiFi when no protocol was passed in the arguments
    private val protocol: ConnectionType2
        get() {
            // Copied into a local so the null check smart-casts it for the lookup below.
            val arguments = arguments
            return if (arguments != null) {
                arguments.getSerializableFromBundle("protocol", ConnectionType2::class.java) ?: ConnectionType2.WIFI
            } else {
                ConnectionType2.WIFI
            }
        }
}
