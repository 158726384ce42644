/*
 * Shows a one-button informational alert whose message comes from a string resource, rendered as
 * HTML, or from a plain string, with an optional title resource. Factories store the choice in
 * arguments. onCreateDialog reads the saved state first and the arguments otherwise, and
 * onSaveInstanceState writes the same keys back. Any dismissal is forwarded to the host activity
 * and parent fragment when they implement DialogInterface.OnDismissListener.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import app.resources5.ResourceIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MessageDialogFragment2 : BaseDialogFragment() {

    private var message: String? = null

    /**
     * -1 means no title; -1 in messageResId means the plain message is shown.
     */
    private var titleResId = -1

    private var messageResId = -1

    companion object {
        fun createWithMessageRes(resId: Int): MessageDialogFragment2 {
            val fragment = MessageDialogFragment2()
            val args = Bundle(1)
            args.putInt("messageResId", resId)
            fragment.arguments = args
            return fragment
        }

        fun createWithTitleAndMessageRes(
            titleResId: Int,
            messageResId: Int,
        ): MessageDialogFragment2 {
            val fragment = MessageDialogFragment2()
            val args = Bundle(2)
            args.putInt("titleResId", titleResId)
            args.putInt("messageResId", messageResId)
            fragment.arguments = args
            return fragment
        }

        fun createWithTitleAndMessage(titleResId: Int, message: String?): MessageDialogFragment2 {
            val fragment = MessageDialogFragment2()
            val args = Bundle(2)
            args.putString("message", message)
            args.putInt("titleResId", titleResId)
            fragment.arguments = args
            return fragment
        }

        fun createWithMessage(message: String?): MessageDialogFragment2 {
            val fragment = MessageDialogFragment2()
            val args = Bundle(1)
            args.putString("message", message)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(message: String?): MessageDialogFragment2 = createWithMessage(message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = savedInstanceState ?: arguments
        if (args != null) {
            message = args.getString("message")
            titleResId = args.getInt("titleResId", -1)
            messageResId = args.getInt("messageResId", -1)
        }

        val context = requireContext()
        val builder = MaterialAlertDialogBuilder(context)
        // A message resource wins over the string. Newlines are turned into <br/> so they survive
        // HTML parsing; for example, "A\nB" shows as two lines.
        if (messageResId != -1) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                builder.setMessage(
                    Html.fromHtml(
                        context.getText(messageResId).toString().replace("\n", "<br/>"),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                builder.setMessage(
                    Html.fromHtml(
                        context.getText(messageResId).toString().replace("\n", "<br/>"),
                    )
                )
            }
        } else {
            builder.setMessage(message)
        }
        if (titleResId != -1) {
            builder.setTitle(titleResId)
        }
        // The single button just closes the dialog; hosts learn of it through onDismiss.
        builder
            .setPositiveButton(ResourceIds.messageDialogButton) { _, _ ->
                dismiss()
            }
        return builder.create()
    }

    /**
     * Runs for every dismissal, including the button, so each implementing host gets the callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener)?.onDismiss(dialog)
        }
        if (parentFragment is DialogInterface.OnDismissListener) {
            (parentFragment as DialogInterface.OnDismissListener)?.onDismiss(dialog)
        }
    }

    /**
     * Saved keys match those read in onCreateDialog, so a recreated dialog shows the same text.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message", message)
        outState.putInt("messageResId", messageResId)
        outState.putInt("titleResId", titleResId)
    }
}
