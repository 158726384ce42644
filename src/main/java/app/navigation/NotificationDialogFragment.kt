/*
 * Shows an alert dialog for a push message, with a Close button and at most one action button
 * chosen by push mode and click type. A companion factory stores the inputs in the arguments
 * bundle, and onCreateDialog reads them back through unwrapBundle, so the dialog rebuilds from the
 * same arguments. The action button calls the matching listener method when the hosting activity
 * implements that interface, and then dismisses the dialog. In-app campaign dialogs that have both
 * tracking ids report an impression on each resume and a click when a campaign button is pressed.
 */
package app.navigation

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.dialogs.BaseDialogFragment
import app.resources5.ResourceIds
import dc.ResourceStrings
import app.util2.DeviceUtils
import app.util2.getSerializableFromBundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.core.viewmodel.InAppCampaignViewModel
import cc.zenbefen.model.additional.InAppCampaignTrackEventType
import cc.zenbefen.model.additional.PushClickActionType
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.additional.PushMode.AUTOMATION
import cc.zenbefen.model.additional.PushMode.CLIENT_INVITE
import cc.zenbefen.model.additional.PushMode.DEVICES
import cc.zenbefen.model.additional.PushMode.IN_APP_CAMPAIGN
import logging.logMessage

class NotificationDialogFragment : BaseDialogFragment() {

    private val viewModel by activityViewModels<InAppCampaignViewModel>()

    private var title: String? = null
    private var message: String? = null
    /**
     * Set to -1 by unwrapBundle when the key is absent, so the deviceId > 0 checks in
     * onCreateDialog fail and no button is added.
     */
    private var deviceId: Long = 0
    private var orgId: Int = 0
    private var mode: PushMode? = null
    private var actionEnabled: Boolean = false
    private var buttonLink: String? = null
    private var buttonText: String? = null
    private var clickType: PushClickActionType? = null
    /**
     * Tracking runs only when this and trackEventId are both above zero; a missing key leaves them
     * at 0.
     */
    private var trackId: Long = 0
    private var trackEventId: Int = 0

    interface OnAutomationNotificationActionListener {
        fun onAutomationAction(deviceId: Int, orgId: Int)
    }

    interface OnDeviceNotificationActionListener {
        fun onDeviceAction(deviceId: Int, pageId: Int?, orgId: Int)
    }

    interface OnClientInviteNotificationActionListener {
        fun onClientInviteAction(deviceId: Long, orgId: Int)
    }

    interface OnInAppCampaignActionListener {
        fun onInAppCampaignButtonLink(buttonLink: String)
        fun onInAppCampaignDetails(deviceId: Int)
        fun onInAppCampaignDismiss()
    }

    /**
     * Vibrates the device before showing the dialog through the manager.
     */
    fun showDialog(manager: FragmentManager, context: Context, tag: String?) {
        DeviceUtils.vibrate(context)
        super.show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reloads every field from the arguments, so a recreated dialog gets the same content
        // back.
        unwrapBundle(arguments)

        logMessage(
            "NotificationDialogFragment: title=$title message=$message pushMode=$mode buttonText=$buttonText"
        )

        // A null or empty title is replaced by the generic message label.
        if (title.isNullOrEmpty()) {
            title = getString(ResourceStrings.labelMessage)
        }

        val builder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)

        // Defaults to true when the key is absent, as in client invite dialogs. In-app campaigns
        // set it only when there is button text, and plain dialogs set it only when there is a
        // link.
        if (actionEnabled) {
            when (mode) {
                // Device-based modes add their fixed-label button only for a positive id; for
                // example, an id missing from the bundle reads as -1 and only Close is shown.
                AUTOMATION -> if (deviceId > 0) builder.setPositiveButton(ResourceIds.open_device_settings) { _, _ -> onAutomationActionClicked() }
                DEVICES -> if (deviceId > 0) builder.setPositiveButton(ResourceIds.go_to_dashboard) { _, _ -> onDeviceActionClicked() }
                CLIENT_INVITE -> if (deviceId > 0) builder.setPositiveButton(ResourceIds.my_profile_title) { _, _ -> onClientInviteActionClicked() }
                IN_APP_CAMPAIGN -> when (clickType) {
                    // Both text and link are required here because the click handler dereferences
                    // buttonLink with !!.
                    PushClickActionType.IN_APP_BROWSER -> if (!buttonText.isNullOrEmpty() && !buttonLink.isNullOrEmpty()) {
                        builder.setPositiveButton(buttonText) { _, _ -> onInAppCampaignFirstClicked() }
                    }
                    PushClickActionType.DEVICE_DASHBOARD -> if (!buttonText.isNullOrEmpty()) {
                        builder.setPositiveButton(buttonText) { _, _ -> onInAppCampaignDetailsClicked() }
                    }
                    PushClickActionType.NOTIFICATION_SECTION -> if (!buttonText.isNullOrEmpty()) {
                        builder.setPositiveButton(buttonText) { _, _ -> onInAppCampaignDismissClicked() }
                    }
                    else -> if (!buttonText.isNullOrEmpty()) {
                        builder.setPositiveButton(buttonText) { _, _ -> onInAppCampaignCloseClicked() }
                    }
                }
                else -> if (!buttonLink.isNullOrEmpty()) {
                    val text = buttonText ?: getString(ResourceIds.btn_go_to_site)
                    builder.setPositiveButton(text) { _, _ -> onButtonLinkClicked() }
                }
            }
        }

        // Close is always added, so every dialog can be dismissed whatever the mode.
        builder.setNegativeButton(ResourceIds.close) { _, _ -> onNegativeClicked() }

        return builder.create()
    }

    private fun unwrapBundle(bundle: Bundle?) {
        if (bundle != null) {
            title = bundle.getString(ARG_TITLE)
            message = bundle.getString(ARG_MESSAGE)
            // Bundle.getLong also returns the default when the stored value is null, as happens
            // when newInAppCampaignInstance receives a null deviceId.
            deviceId = bundle.getLong(ARG_DEVICE_ID, -1)
            orgId = bundle.getInt(ARG_ORG_ID, -1)
            mode = bundle.getSerializableFromBundle(ARG_MODE, PushMode::class.java)
            buttonText = bundle.getString(ARG_BUTTON_TEXT)
            buttonLink = bundle.getString(ARG_BUTTON_LINK)
            // A missing key means actions are enabled.
            actionEnabled = bundle.getBoolean(ARG_ACTION_ENABLED, true)
            clickType = bundle.getSerializableFromBundle(ARG_CLICK_TYPE, PushClickActionType::class.java)
            // A null or missing trackId reads as 0, which turns tracking off.
            trackId = bundle.getLong(ARG_TRACK_ID, 0L)
            trackEventId = bundle.getInt(ARG_TRACK_EVENT_ID, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the screen sends the
        // impression again.
        if (trackId > 0 && trackEventId > 0) {
            viewModel.trackEvent(trackId, trackEventId, InAppCampaignTrackEventType.IMPRESSION, closeCampaignIfNeeded = true)
        }
    }

    /**
     * Sends a CLICK event under the same guard as the impression; campaign button handlers call it
     * before they notify the listener.
     */
    private fun trackAutomationClick() {
        if (trackId > 0 && trackEventId > 0) {
            viewModel.trackEvent(trackId, trackEventId, InAppCampaignTrackEventType.CLICK, closeCampaignIfNeeded = true)
        }
    }

    private fun onAutomationActionClicked() {
        activity?.run {
            if (this is OnAutomationNotificationActionListener) {
                // The Long id is narrowed to Int for this listener; the client invite listener
                // gets the Long unchanged.
                onAutomationAction(this@NotificationDialogFragment.deviceId.toInt(), orgId)
            }
        }
        dismiss()
    }

    private fun onDeviceActionClicked() {
        activity?.run {
            if (this is OnDeviceNotificationActionListener) {
                // The page id is read directly from the arguments instead of from a cached field,
                // and a missing key gives 0.
                onDeviceAction(this@NotificationDialogFragment.deviceId.toInt(), arguments?.getInt(ARG_PAGE_ID, 0), orgId)
            }
        }
        dismiss()
    }

    private fun onClientInviteActionClicked() {
        activity?.run {
            if (this is OnClientInviteNotificationActionListener) {
                onClientInviteAction(this@NotificationDialogFragment.deviceId, orgId)
            }
        }
        dismiss()
    }

    private fun onInAppCampaignFirstClicked() {
        trackAutomationClick()
        activity?.run {
            if (this is OnInAppCampaignActionListener) {
                // Safe only because this button is created only when buttonLink is not empty.
                onInAppCampaignButtonLink(buttonLink!!)
            }
        }
        dismiss()
    }

    private fun onInAppCampaignDetailsClicked() {
        trackAutomationClick()
        activity?.run {
            if (this is OnInAppCampaignActionListener) {
                onInAppCampaignDetails(this@NotificationDialogFragment.deviceId.toInt())
            }
        }
        dismiss()
    }

    private fun onInAppCampaignDismissClicked() {
        trackAutomationClick()
        activity?.run {
            if (this is OnInAppCampaignActionListener) {
                onInAppCampaignDismiss()
            }
        }
        dismiss()
    }

    /**
     * Records the click and closes without calling any listener.
     */
    private fun onInAppCampaignCloseClicked() {
        trackAutomationClick()
        dismiss()
    }

    private fun onButtonLinkClicked() {
        // Opens the link inside the app's web view, passing the button text, which may be null.
        startActivity(WebViewActivity.createIntent(requireContext(), buttonLink!!, buttonText, true))
        dismiss()
    }

    private fun onNegativeClicked() {
        dismiss()
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_DEVICE_ID = "deviceId"
        private const val ARG_ORG_ID = "orgId"
        private const val ARG_PAGE_ID = "pageId"
        private const val ARG_MODE = "mode"
        private const val ARG_BUTTON_TEXT = "buttonText"
        private const val ARG_BUTTON_LINK = "buttonLink"
        private const val ARG_ACTION_ENABLED = "actionEnabled"
        private const val ARG_CLICK_TYPE = "clickType"
        private const val ARG_TRACK_ID = "trackId"
        private const val ARG_TRACK_EVENT_ID = "trackEventId"

        /**
         * Sets no mode, so onCreateDialog takes its else branch. Actions are enabled only when a
         * link is given, which is the condition that branch checks again.
         */
        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String? = null,
            buttonLink: String? = null
        ) = NotificationDialogFragment().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_BUTTON_TEXT to buttonText,
                ARG_BUTTON_LINK to buttonLink,
                ARG_ACTION_ENABLED to (!buttonLink.isNullOrEmpty())
            )
        }

        /**
         * The Int device id is stored as Long so that every mode reads it back through the same
         * getLong call.
         */
        fun newDevicesInstance(
            title: String?,
            message: String?,
            deviceId: Int,
            pageId: Int,
            orgId: Int,
            actionEnabled: Boolean
        ) = NotificationDialogFragment().apply {
            arguments = bundleOf(
                ARG_MODE to DEVICES,
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_DEVICE_ID to deviceId.toLong(),
                ARG_PAGE_ID to pageId,
                ARG_ORG_ID to orgId,
                ARG_ACTION_ENABLED to actionEnabled
            )
        }

        fun newAutomationInstance(
            title: String?,
            message: String?,
            deviceId: Int,
            orgId: Int,
            actionEnabled: Boolean
        ) = NotificationDialogFragment().apply {
            arguments = bundleOf(
                ARG_MODE to AUTOMATION,
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_DEVICE_ID to deviceId.toLong(),
                ARG_ORG_ID to orgId,
                ARG_ACTION_ENABLED to actionEnabled
            )
        }

        /**
         * Stores no action flag, so actionEnabled defaults to true and the button depends only on
         * a positive deviceId.
         */
        fun newClientInviteInstance(
            title: String?,
            message: String?,
            deviceId: Long,
            orgId: Int
        ) = NotificationDialogFragment().apply {
            arguments = bundleOf(
                ARG_MODE to CLIENT_INVITE,
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_DEVICE_ID to deviceId,
                ARG_ORG_ID to orgId
            )
        }

        /**
         * The action flag follows buttonText being non-empty. Null deviceId, trackId or
         * trackEventId values are stored as null and read back as -1, 0 and 0, which disables the
         * details target id check and tracking.
         */
        fun newInAppCampaignInstance(
            title: String?,
            message: String?,
            type: PushClickActionType?,
            buttonText: String?,
            buttonLink: String?,
            deviceId: Int?,
            trackId: Long?,
            trackEventId: Int?
        ): NotificationDialogFragment {
            return NotificationDialogFragment().apply {
                arguments = bundleOf(
                    ARG_MODE to IN_APP_CAMPAIGN,
                    ARG_TITLE to title,
                    ARG_MESSAGE to message,
                    ARG_CLICK_TYPE to type,
                    ARG_BUTTON_TEXT to buttonText,
                    ARG_BUTTON_LINK to buttonLink,
                    ARG_DEVICE_ID to deviceId?.toLong(),
                    ARG_ACTION_ENABLED to !buttonText.isNullOrEmpty(),
                    ARG_TRACK_ID to trackId,
                    ARG_TRACK_EVENT_ID to trackEventId
                )
            }
        }
    }
}
