/*
 * Edits an existing MailAutomationAction taken from the arguments, writing each valid change into
 * that same object and reporting it at once to a host activity that implements
 * OnEditMailActionListener. onViewCreated fills the inputs and seeds the recipient ids, falling
 * back to the automation owner when the action has none and storing that fallback in the action.
 * Later, the overridden setters handle subject and message edits, and an observer copies recipient
 * changes into the action.
 */
package app.mail.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.util2.getParcelableFromBundle
import app.util2.isNullOrEmptyLongArray
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.action.MailAutomationAction
import automation.recipients.RecipientsFragment

class EditMailActionFragment : RecipientsFragment() {

    interface OnEditMailActionListener {
        fun onMailActionEdited(updated: MailAutomationAction, index: Int)
    }

    /**
     * Scoped to the activity, so the automation loaded elsewhere in that activity is visible here.
     */
    private val viewModel2 : AutomationViewModel by activityViewModels()

    private var action: MailAutomationAction? = null
    private var index = -1

    override fun setTitleText(subject: String, validationError: String?) {
        super.setTitleText(subject, validationError)
        // Text with a validation error updates the input only; the action keeps its last valid
        // value and no edit is reported.
        if (validationError.isNullOrEmpty()) {
            action?.apply {
                this.subject = subject
                notifyActionEdited()
            }
        }
    }

    override fun setMessageText(message: String, validationError: String?) {
        super.setMessageText(message, validationError)
        if (validationError.isNullOrEmpty()) {
            action?.apply {
                this.message = message
                notifyActionEdited()
            }
        }
    }

    private fun notifyActionEdited() {
        val listener = activity
        val action = action
        if (action != null && listener is OnEditMailActionListener) {
            listener.onMailActionEdited(action, arguments?.getInt("index", -1) ?: -1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the action cleared, later setter calls and recipient updates leave it untouched
        // until the next onViewCreated reads it again.
        action = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        action = arguments?.getParcelableFromBundle("action", MailAutomationAction::class.java)
        // Bundle.getInt returns 0 for a missing key, so -1 only results when the fragment has no
        // arguments.
        index = arguments?.getInt("index") ?: -1
        action?.apply {
            getBinding().secondInput.setText(subject)
            getBinding().firstInput.setText(message)

            var receivers = this.receivers
            if (receivers.isNullOrEmptyLongArray()) {
                // Without receivers, fall back to the automation owner
                val ownerId = viewModel2.automation.value?.ownerId
                if (ownerId != null) {
                    receivers = longArrayOf(ownerId)
                    this.receivers = receivers
                }
            }
            viewModel.setRecipientIds(receivers)
        }

        // Copying the array means the action and the view model never hold the same array
        // instance.
        viewModel.getRecipientIds().observe(viewLifecycleOwner) { ids ->
            action?.receivers = ids.copyOf()
        }
    }

    companion object {
        fun newInstance(action: MailAutomationAction, index: Int, wereTemplatesSelected: Boolean): EditMailActionFragment {
            return EditMailActionFragment().apply {
                arguments = bundleOf(
                    "action" to action,
                    "index" to index,
                    "placeholders" to wereTemplatesSelected
                )
            }
        }
    }
}
