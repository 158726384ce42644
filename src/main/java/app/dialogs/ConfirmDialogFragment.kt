/*
 * Shows a Material alert asking the user to confirm, with an optional title, a message taken
 * either from a resource (rendered as HTML) or from a plain string, and configurable button
 * labels. Factories put the settings into arguments. onCreateDialog reads them from the saved
 * state when present and from the arguments otherwise, and onSaveInstanceState writes them back
 * under the same keys. Button presses and cancellation are reported to the host activity and
 * parent fragment through OnConfirmListener, keyed by the title resource id. An optional critical
 * flag recolors the positive button once the dialog is shown.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.res3.ColorIds
import app.resources5.ResourceIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConfirmDialogFragment : BaseDialogFragment() {

    /**
     * The id passed is the dialog's title resource id, so hosts tell confirmations apart by their
     * titles; it is -1 when no title was given.
     */
    interface OnConfirmListener {
        fun onPositiveConfirmed(id: Int)
        fun onNegativeConfirmed(id: Int)
    }

    /**
     * Used only when messageResId is -1; a resource message takes precedence.
     */
    private var message: String? = null

    /**
     * -1 means no title is set.
     */
    private var titleResId = -1

    private var messageResId = -1

    private var positiveTextResId = ResourceIds.confirmPositiveText

    private var negativeTextResId = ResourceIds.confirmNegativeText

    /**
     * When true, the positive button text takes the critical color.
     */
    private var positiveTextCritical = false

    companion object {

        /**
         * Both button labels keep their defaults.
         */
        fun createWithResIds(title: Int, message: Int): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle(2)
            args.putInt("titleResId", title)
            args.putInt("messageResId", message)
            fragment.arguments = args
            return fragment
        }

        fun createFull(
            title: Int, message: Int, positiveTextResId: Int, negativeTextResId: Int,
            isCritical: Boolean = false
        ): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle(5)
            args.putInt("titleResId", title)
            args.putInt("messageResId", message)
            args.putInt("positiveTextResId", positiveTextResId)
            args.putInt("negativeTextResId", negativeTextResId)
            args.putBoolean("positiveTextCritical", isCritical)
            fragment.arguments = args
            return fragment
        }

        /**
         * Only the negative label keeps its default.
         */
        fun createWithPositive(
            title: Int, message: Int, positiveTextResId: Int, isCritical: Boolean = false
        ): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle(3)
            args.putInt("titleResId", title)
            args.putInt("messageResId", message)
            args.putInt("positiveTextResId", positiveTextResId)
            args.putBoolean("positiveTextCritical", isCritical)
            fragment.arguments = args
            return fragment
        }

        /**
         * messageResId stays -1, so this string is the text shown.
         */
        fun createWithMessage(title: Int, message: String?): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle(2)
            args.putInt("titleResId", title)
            args.putString("message", message)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // After recreation the saved state replaces the arguments. Keys missing from the bundle
        // fall back to the defaults given here; for example, a dialog from createWithResIds reads
        // confirmPositiveText for its positive label.
        val args = savedInstanceState ?: arguments
        if (args != null) {
            message = args.getString("message")
            titleResId = args.getInt("titleResId", -1)
            messageResId = args.getInt("messageResId", -1)
            positiveTextResId = args.getInt("positiveTextResId", ResourceIds.confirmPositiveText)
            negativeTextResId = args.getInt("negativeTextResId", ResourceIds.confirmNegativeText)
            positiveTextCritical = args.getBoolean("positiveTextCritical", false)
        }

        val context = requireContext()
        val builder = MaterialAlertDialogBuilder(context)
        // Newlines become <br/> because HTML collapses line breaks, so "Delete?\nThis cannot be
        // undone." shows on two lines. Above API 24 the flagged fromHtml overload is used; older
        // versions use the deprecated one.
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
        // Both button handlers notify the activity and the parent fragment when each implements
        // OnConfirmListener, then dismiss. A cancel by back press or outside touch is reported as
        // a negative answer.
        builder
            .setPositiveButton(positiveTextResId) { d: DialogInterface?, which: Int ->
                if (activity is OnConfirmListener) {
                    (activity as OnConfirmListener?)?.onPositiveConfirmed(titleResId)
                }
                if (parentFragment is OnConfirmListener) {
                    (parentFragment as OnConfirmListener?)?.onPositiveConfirmed(
                        titleResId
                    )
                }
                dismiss()
            }
            .setNegativeButton(
                negativeTextResId
            ) { d: DialogInterface?, which: Int ->
                if (activity is OnConfirmListener) {
                    (activity as OnConfirmListener?)?.onNegativeConfirmed(titleResId)
                }
                if (parentFragment is OnConfirmListener) {
                    (parentFragment as OnConfirmListener?)?.onNegativeConfirmed(
                        titleResId
                    )
                }
                dismiss()
            }
            .setOnCancelListener { dialog: DialogInterface? ->
                if (activity is OnConfirmListener) {
                    (activity as OnConfirmListener?)?.onNegativeConfirmed(titleResId)
                }
                if (parentFragment is OnConfirmListener) {
                    (parentFragment as OnConfirmListener?)?.onNegativeConfirmed(
                        titleResId
                    )
                }
            }

        val dialog = builder.create()

        // The button exists only after the dialog is shown, so its color is set in the show
        // listener; the color list is resolved once beforehand.
        if (positiveTextCritical) {
            val colors = ContextCompat.getColorStateList(context, ColorIds.criticalText)
            dialog.setOnShowListener {
                val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                btn?.setTextColor(colors)
            }
        }

        return dialog
    }

    /**
     * Cancellation through the fragment also reports a negative answer with the title id.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (activity is OnConfirmListener) {
            (activity as OnConfirmListener?)?.onNegativeConfirmed(titleResId)
        }
        if (parentFragment is OnConfirmListener) {
            (parentFragment as OnConfirmListener?)?.onNegativeConfirmed(
                titleResId
            )
        }
    }

    /**
     * Keys must match those read in onCreateDialog, which prefers this bundle over the arguments
     * on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message", message)
        outState.putInt("messageResId", messageResId)
        outState.putInt("titleResId", titleResId)
        outState.putInt("positiveTextResId", positiveTextResId)
        outState.putInt("negativeTextResId", negativeTextResId)
        outState.putBoolean("positiveTextCritical", positiveTextCritical)
    }
}
