/*
 * Shows a simpler firmware update failure screen with a contact list from screenData and one
 * button that asks the hosting activity for help through ProvisioningScreenListener.onHelp. The
 * app bar navigation asks the activity to retry instead. onCreateView inflates and wires the
 * views, and onDestroyView clears their listeners before it drops the binding.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.permission2.PercentWidthOrientation
import app.permission2.LayoutMode
import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.ContactsScreenBinding2

class FirmwareUpdateFailureSimpleFragment : FirmwareUpdateFailureDialogBase() {
    /**
     * Must be set before onCreateView, which reads its contacts label and its URI and text arrays.
     */
    lateinit var screenData: FirmwareUpdateFailureProvisioningScreen
    private var binding: ContactsScreenBinding2? = null

    private fun onBackClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onContactSupportClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onHelp()
    }

    override fun createOrientationHelper(): LayoutMode {
        // Uses binding!!, so it is only valid while the view exists, between onCreateView and
        // onDestroyView.
        return PercentWidthOrientation(binding!!.constraintLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ContactsScreenBinding2.inflate(inflater, container, false)
        this.binding = binding

        val rootView = binding.root
        val appBarLayout = binding.appBarLayout
        // Applies app bar insets against constraintLayout; onViewCreated later calls
        // requestApplyInsets so that a fresh inset pass reaches this listener.
        rootView.setAppBarInsetsListenerFlagged(appBarLayout, binding.constraintLayout)
        binding.appBarLayout.apply {
            hideBackButton()
            setNavigationOnClickListener(::onBackClicked)

        }

        binding.contactsLayout.apply {
            setLabel(screenData.contactsLabel)
            setContacts(screenData.contactUriArray, screenData.contactTextArray)
        }

        binding.button.apply {
            setOnClickListener(::onContactSupportClicked)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            this.appBarLayout.setNavigationOnClickListener(null)
            this.button.setOnClickListener(null)
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)
    }
}
