/*
 * Base dialog for in-app messages that reports clicks, cancel-dismissals and impressions to the
 * display callbacks cached on the host activity. handleAction reports the click first, then routes
 * the action's URL. The host activity's handleUrl gets the first chance, and only a URL it does
 * not handle but that UrlValidator accepts opens in WebViewActivity.
 */
package app.inappmessage

import android.content.DialogInterface
import app.dialogs.BaseDialogFragment
import app.inappmessage2.MessageAction
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.core.activity.WebViewActivity
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import org.apache.commons.validator.routines.UrlValidator

abstract class InAppMessageDialogFragment : BaseDialogFragment() {

    /**
     * Null when the host is not a ZenbefenActivity or nothing is cached under "fiam_callbacks". All
     * click, dismiss and impression reporting is then skipped.
     */
    protected val inAppMessagingCallbacks get() = (activity as? ZenbefenActivity)?.cache?.get("fiam_callbacks") as? FirebaseInAppMessagingDisplayCallbacks

    protected fun handleAction(action: MessageAction) {
        inAppMessagingCallbacks?.messageClicked(action.toAction())
        action.actionUrl?.let { url ->
            val activity = (activity as? ZenbefenActivity)
            // A true result stops here. A false result, or a host that is not a ZenbefenActivity,
            // falls through to the web view path.
            if (activity?.handleUrl(url) == true) {
                return
            }

            // URLs that UrlValidator rejects are dropped without any further action.
            if (UrlValidator.getInstance().isValid(url))
                this.activity?.let { act ->
                    WebViewActivity.openUrl(act, url)
                }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel, such as a back press or a touch outside the dialog, is reported as a CLICK
        // dismissal.
        inAppMessagingCallbacks?.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to a visible dialog reports another impression.
        inAppMessagingCallbacks?.impressionDetected()
    }
}
