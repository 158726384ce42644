/*
 * Dialog for a locked device that offers two ways out. The primary button sends a
 * DeleteDeviceAction through the activity-scoped ActionViewModel, and the secondary button logs an
 * analytics event and opens BillingActivity; both then dismiss the dialog. The view binding is
 * held in a field from onCreateView until onDestroyView. A window-insets listener keeps the
 * content padded above the navigation bar.
 */
package app.dalronix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import app.dialogs.BaseDialogFragment
import app.permission2.getApp
import app.res3.DimenIds
import app.ui.binding4.IllustrationButtonsBinding
import app.viewmodel.ActionViewModel
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.action.device.DeleteDeviceAction
import cc.zenbefen.model.additional.PlanGroup

class DeviceLockedDialog : BaseDialogFragment() {

    companion object Factory {
        /**
         * The arguments carry the device id that onDeleteClick reads and the plan group, so the
         * dialog should be created through this method for the id to be present.
         */
        fun newInstance(deviceId: Int, planGroup: PlanGroup): DeviceLockedDialog {
            return DeviceLockedDialog().apply {
                arguments = bundleOf("device_id" to deviceId, "plan_group" to planGroup)
            }
        }
    }

    /**
     * Scoped to the host activity, so events sent here reach whoever observes that same ViewModel
     * instance in the activity.
     */
    private val viewModel: ActionViewModel by activityViewModels()

    private var binding: IllustrationButtonsBinding? = null

    private fun onDeleteClick(v: View) {
        arguments?.let {
            // -1 marks a missing id; in that case no delete event is sent, but the dialog is still
            // dismissed below.
            val deviceId = it.getInt("device_id", -1)
            if (deviceId != -1) {
                viewModel.sendEvent(DeleteDeviceAction(deviceId))
            }
        }
        dismiss()
    }

    private fun onUpgradeClick(v: View) {
        // The event is logged only when the activity yields an app context, and the plan value is
        // null if the organization, plan or type is absent.
        activity?.getApp()?.let { appContext ->
            appContext.analyticsHandler.logEvent2(
                "bl_tap_lockeddeviceupgrade",
                bundleOf(
                    "bl_plan" to appContext.accountRepository.organization?.plan?.type?.toString(),
                ),
            )
        }
        // The intent action and the feature extra are the only data handed to BillingActivity, and
        // the dialog dismisses itself right after starting it.
        val intent = Intent(v.context, BillingActivity::class.java).apply {
            action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            putExtra("feature", "LOCKED_DEVICE")
        }
        startActivity(intent)
        dismiss()
    }

    // Adds the bottom inset to the root's padding and returns the insets with that type hidden.
    private fun applyWindowInsets(binding: IllustrationButtonsBinding, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Worked example: a 48 px navigation-bar inset plus a 16 px dimension gives 64 px of
        // bottom padding. The padding is set rather than added to, so repeated dispatches do not
        // pile up.
        val additionalPadding = v.resources.getDimensionPixelSize(DimenIds.dialogPaddingBottom)
        val paddingBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        binding.root.apply {
            updatePadding(
                bottom = paddingBottom + additionalPadding,
            )
        }
        return WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is also stored in the field so onDestroyView can detach the listeners; the
        // lambdas below capture the local val.
        val binding = IllustrationButtonsBinding.inflate(inflater, container, false).apply {
            this@DeviceLockedDialog.binding = this
        }
        binding.primaryButton.setOnClickListener(::onDeleteClick)
        binding.secondaryButton.setOnClickListener(::onUpgradeClick)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(binding, view, insets)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.primaryButton.setOnClickListener(null)
            it.secondaryButton.setOnClickListener(null)
            ViewCompat.setOnApplyWindowInsetsListener(it.root, null)
        }
        // Clearing the field drops the reference to views that no longer belong to a live view
        // hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a fresh insets dispatch so the listener installed in onCreateView runs for this
        // view.
        ViewCompat.requestApplyInsets(view)
    }
}
