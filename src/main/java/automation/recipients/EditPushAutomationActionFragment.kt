/*
 * Screen for editing an existing push-notification action, given in the arguments together with
 * its index. On creation it fills the inputs from the action and sets the recipients, using the
 * automation's owner when the action has none. Later recipient changes are copied into the action.
 * Each title or message set without placeholders is written into the same action object and
 * reported to the host activity at once, so there is no separate save step.
 */
package automation.recipients

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.util2.getParcelableFromBundle
import app.util2.isNullOrEmptyLongArray
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.action.PushAutomationAction

class EditPushAutomationActionFragment : RecipientsFragment() {
    private val viewModelLazy: Lazy<AutomationViewModel> = activityViewModels<AutomationViewModel>()
    private val automationViewModel: AutomationViewModel by viewModelLazy
    /**
     * Working copy that edits change in place; null before onViewCreated and after onDestroyView,
     * and then submitEdit does nothing.
     */
    private var action: PushAutomationAction? = null
    private var index: Int = -1

    override fun setMessageText(message: String, placeholders: String?) {
        super.setMessageText(message, placeholders)
        // Text with placeholders is shown in the input but is not written into the action or
        // reported.
        if (placeholders.isNullOrEmpty()) {
            action?.message = message
            submitEdit()
        }
    }

    override fun setTitleText(title: String, placeholders: String?) {
        super.setTitleText(title, placeholders)
        if (placeholders.isNullOrEmpty()) {
            action?.title = title
            submitEdit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        action = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.action = arguments?.getParcelableFromBundle("action", PushAutomationAction::class.java)
        // Bundle.getInt without a default gives 0 for a missing key, so -1 results only when there
        // are no arguments at all.
        this.index = arguments?.getInt("index") ?: -1
        action?.let {
            getBinding().secondInput.setText(it.title)
            getBinding().firstInput.setText(it.message)
            var ids: LongArray? = it.receivers
            if (ids.isNullOrEmptyLongArray()) {
                // No receivers yet: default to the automation's owner
                val accountId = automationViewModel.automation.value?.ownerId
                if (accountId != null) {
                    ids = longArrayOf(accountId)
                    it.receivers = ids
                }
            }
            // With no receivers and no known owner, the null or empty array is passed on
            // unchanged.
            viewModel.setRecipientIds(ids)
        }

        // Each new array is copied, so later changes to the view model's array do not alter the
        // action.
        viewModel.getRecipientIds().observe(viewLifecycleOwner) { ids ->
            action?.receivers = ids.copyOf()
        }
    }

    private fun submitEdit() {
        val action = action ?: return
        if (activity is OnEditNotificationActionListener) {
            val listener = activity as OnEditNotificationActionListener
            // The index is read from the arguments again, with -1 when it is missing, rather than
            // taken from the index field.
            listener.onEditAction(action, arguments?.getInt("index", -1) ?: -1)
        }
    }

    interface OnEditNotificationActionListener {
        fun onEditAction(action: PushAutomationAction, index: Int)
    }

    companion object {
        fun newInstance(
            action: PushAutomationAction,
            index: Int,
            placeholders: Boolean,
        ): EditPushAutomationActionFragment {
            val f = EditPushAutomationActionFragment()
            f.arguments = bundleOf(
                "action" to action,
                "index" to index,
                "placeholders" to placeholders,
            )
            return f
        }
    }
}
