/*
 * Shows a card-style in-app message as a Material alert dialog with a title, a body and up to two
 * buttons. newInstance stores the content in the fragment arguments under "message", and the
 * message getter reads it back on each access, so the content comes from the arguments after the
 * fragment is recreated. Each button is added only when its action carries a button. A click runs
 * handleAction with that action and then dismisses the dialog.
 */
package app.inappmessage

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.inappmessage2.MessageContent.CardContent
import app.util2.getParcelableFromBundle

class ConfirmDialog : InAppMessageDialogFragment() {

    companion object {
        fun newInstance(imageOnly: CardContent): ConfirmDialog {
            val fragment = ConfirmDialog()
            fragment.arguments = bundleOf(
                "message" to imageOnly,
            )

            return fragment
        }
    }

    /**
     * Not cached: every use in onCreateDialog and in the click lambdas reads the arguments again.
     */
    private val message: CardContent?
        get() = arguments?.getParcelableFromBundle("message", CardContent::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())

        builder
            .setTitle(message?.title?.text)
            .setMessage(message?.body?.text)

        // Without a primary button the dialog has no positive button; the same holds for the
        // secondary action and the negative button below.
        message?.primaryAction?.button?.also {
            builder.setPositiveButton(it.text.text) { _, _ ->
                message
                    ?.primaryAction
                    ?.also {
                        handleAction(it)
                    }

                dismiss()
            }
        }

        message?.secondaryAction?.button?.also {
            builder.setNegativeButton(it.text.text) { _, _ ->
                message
                    ?.secondaryAction
                    ?.also {
                        handleAction(it)
                    }

                dismiss()
            }
        }

        return builder.create()
    }
}
