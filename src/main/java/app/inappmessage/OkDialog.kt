/*
 * Shows a modal in-app message as a Material alert dialog with a title, a body and a single
 * button. Unlike the card dialog, the positive button is always present.
 */
package app.inappmessage

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.inappmessage2.MessageContent.ModalContent
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle

class OkDialog : InAppMessageDialogFragment() {

    companion object {
        fun newInstance(imageOnly: ModalContent): OkDialog {
            val fragment = OkDialog()
            fragment.arguments = bundleOf(
                "message" to imageOnly,
            )

            return fragment
        }
    }

    private val message: ModalContent?
        get() = arguments?.getParcelableFromBundle("message", ModalContent::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())

        builder
            .setTitle(message?.title?.text)
            .setMessage(message?.body?.text)
            .setPositiveButton(message?.action?.button?.text?.text ?: getString(ResourceIds.defaultButtonText)) { _, _ ->
                message
                    ?.action
                    ?.also {
                        // handleAction runs only when an action exists; the dialog is dismissed on
                        // every click either way.
                        handleAction(it)
                    }

                dismiss()
            }

        return builder.create()
    }
}
