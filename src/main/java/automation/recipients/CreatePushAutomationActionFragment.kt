/*
 * Screen for creating a push-notification automation action, built on the shared recipients
 * screen. Tapping the app-bar save action checks the title and message inputs and the selected
 * recipients. When all are valid, it builds a PushAutomationAction, hands it to the host activity
 * if that activity implements the listener, and closes the screen. The recipient list starts with
 * only the signed-in account.
 */
package automation.recipients

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.permission2.appComponent
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.util2.isNullOrEmptyLongArray
import app.automation.res.ViewIds
import cc.zenbefen.model.core.automation.action.PushAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class CreatePushAutomationActionFragment : RecipientsFragment() {
    /**
     * Implemented by the host activity; index is the value given to newInstance, or -1 when the
     * arguments lack it.
     */
    interface OnCreateNotificationActionListener {
        fun onCreateAction(action: PushAutomationAction, index: Int)
    }

    override fun onAppBarReady(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.onAppBarReady(appBarLayout)
        appBarLayout.addPrimaryTextAction(ViewIds.saveAction, ResourceIds.actionLabel, ResourceIds.actionIcon)
        appBarLayout.onActionClick = {
            submitAction()
        }
    }

    private fun submitAction() {
        // validate() returns an error text; an empty result means the input is valid
        val isTitleValid = getBinding().secondInput.validate().isNullOrEmpty()
        val isMessageValid = getBinding().firstInput.validate().isNullOrEmpty()
        val ids = viewModel.getRecipientIds().value
        // If either input fails or no recipient is chosen, nothing happens and the screen stays
        // open.
        if (isTitleValid and isMessageValid and ids.isNullOrEmptyLongArray().not()) {
            val title = getTitleText()
            val message = getMessageText()
            // If the host activity does not implement the listener, the action is dropped but the
            // screen still closes.
            if (title != null && message != null && activity is OnCreateNotificationActionListener) {
                val listener = activity as OnCreateNotificationActionListener
                // ids cannot be null here because the check above rejected a null or empty array.
                val action = PushAutomationAction(title, message, ids!!)
                listener.onCreateAction(action, arguments?.getInt("index", -1) ?: -1)
            }
            navigateBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When no account is loaded, the list holds the id 0.
        viewModel.setRecipientIds(longArrayOf(appComponent.accountRepository.account?.id ?: 0))
    }

    companion object {
        fun newInstance(index: Int, placeholders: Boolean): CreatePushAutomationActionFragment {
            val f = CreatePushAutomationActionFragment()
            f.arguments = bundleOf(
                "index" to index,
                "placeholders" to placeholders,
            )
            return f
        }
    }
}
