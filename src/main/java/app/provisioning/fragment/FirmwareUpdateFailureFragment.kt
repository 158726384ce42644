/*
 * Shows a firmware update failure screen with a contact list and two buttons, built from
 * screenData and from the ProvisioningState.FirmwareUpdate.Failure that newInstance puts into the
 * arguments. onCreateView inflates and wires the views, onViewCreated relabels the first button
 * once the skippable flag is read, and onDestroyView unwires them. Clicks are passed to the
 * hosting activity through ProvisioningScreenListener or ProvisioningNavigation, and do nothing if
 * the activity implements neither.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import androidx.core.view.ViewCompat
import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen
import cc.zenbefen.provisioning.model.ProvisioningState
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.ContactsProgressScreenBinding

class FirmwareUpdateFailureFragment : FirmwareUpdateFailureFragmentBase() {
    /**
     * Must be assigned before onCreateView runs, because onCreateView reads its contacts label and
     * arrays; otherwise accessing it throws.
     */
    lateinit var screenData: FirmwareUpdateFailureProvisioningScreen

    private var binding: ContactsProgressScreenBinding? = null

    /**
     * Read again from the arguments on every access rather than cached; it yields null when there
     * are no arguments or no "state" entry, and callers treat null as not skippable.
     */
    private val failureState get() = arguments?.getParcelableFromBundle(
        "state",
        ProvisioningState.FirmwareUpdate.Failure::class.java
    )

    companion object {

        // Stores the state under the same "state" key that failureState reads back.
        fun newInstance(state: ProvisioningState.FirmwareUpdate.Failure): FirmwareUpdateFailureFragment {
            val fragment = FirmwareUpdateFailureFragment()
            val args = Bundle()
            args.putParcelable("state", state)
            return fragment.apply {
                arguments = args
            }
        }
    }

    private fun onBackClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onContactSupportClicked(v: View) {
        (activity as? ProvisioningScreenListener)?.onHelp()
    }

    override fun createOrientationHelper(): LayoutMode {
        // Relies on binding being set, so it may only be called between onCreateView and
        // onDestroyView.
        return PercentWidthOrientation(binding!!.constraintLayout)
    }

    private fun onPrimaryActionClicked(v: View) {
        // Example: a Failure with skippable true moves the user on through onContinue, while
        // skippable false or a missing state falls back to onRetry.
        val isSkippable = failureState?.skippable ?: false

        if (isSkippable) {
            (activity as? ProvisioningNavigation)?.onContinue()
        } else {
            (activity as? ProvisioningScreenListener)?.onRetry()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ContactsProgressScreenBinding.inflate(inflater, container, false)
        this.binding = binding

        val rootView = binding.root
        val appBarLayout = binding.appBarLayout
        rootView.setAppBarInsetsListenerFlagged(appBarLayout, binding.constraintLayout)
        binding.appBarLayout.apply {
            hideBackButton()
            setNavigationOnClickListener(::onBackClicked)

        }

        binding.contactsLayout.apply {
            setLabel(screenData.contactsLabel)
            setContacts(screenData.contactUriArray, screenData.contactTextArray)
        }

        binding.secondButton.apply {
            setOnClickListener(::onContactSupportClicked)
        }

        binding.firstButton.apply {
            setOnClickListener(::onPrimaryActionClicked)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the click listeners before dropping the binding, so the views no longer call back
        // into this fragment.
        binding?.apply {
            this.appBarLayout.setNavigationOnClickListener(null)
            this.secondButton.setOnClickListener(null)
            this.firstButton.setOnClickListener(null)
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        val isSkippable = failureState?.skippable ?: false

        // Only the skippable case changes the label; otherwise firstButton keeps the text set by
        // its layout.
        if (isSkippable) {
            binding!!.firstButton.apply {
                setText(ResourceIds.resources_continueAnyway)
            }
        }
    }
}
