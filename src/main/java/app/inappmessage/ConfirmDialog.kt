package app.inappmessage

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import app.dialog.ThemedAlertDialogBuilder
import app.inappmessage2.MessageContent.CardContent
import app.util2.getParcelableCompat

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

    private val message: CardContent?
        get() = arguments?.getParcelableCompat("message", CardContent::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = ThemedAlertDialogBuilder(requireContext())

        builder
            .setTitle(message?.title?.text)
            .setMessage(message?.body?.text)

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
