/*
 * Collects a subject, a message and recipient ids on the inherited recipients screen and turns
 * them into a new MailAutomationAction. The app bar's save action runs submitIfValid, which
 * validates both inputs and the recipient list held in the view model. A valid result goes to the
 * host activity, if it implements OnCreateMailActionListener, together with the index that
 * newInstance stored in the arguments. The screen then closes.
 */
package app.mail.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.permission2.getAppComponent
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.util2.isNullOrEmptyLongArray
import cc.zenbefen.model.core.automation.action.MailAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import automation.recipients.RecipientsFragment

class CreateMailActionFragment : RecipientsFragment(){

    interface OnCreateMailActionListener {
        fun onMailActionCreated(action: MailAutomationAction, index: Int)
    }

    override fun onAppBarReady(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.onAppBarReady(appBarLayout)
        appBarLayout.addPrimaryTextAction(
            w2.ViewIds.saveAction,
            ResourceIds.saveActionTitle,
            contentDescResId = ResourceIds.saveActionDescription
        )
        appBarLayout.onActionClick = {
            submitIfValid()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselects the signed-in account as the only recipient; with no account the list holds
        // 0L instead.
        viewModel.setRecipientIds(longArrayOf(getAppComponent().accountRepository.account?.id ?: 0L))
    }

    private fun submitIfValid() {
        // validate() returns the error text, empty or null when the input is valid
        val isSubjectEmpty = getBinding().secondInput.validate().isNullOrEmpty()
        val isMessageEmpty = getBinding().firstInput.validate().isNullOrEmpty()
        val recipients = viewModel.getRecipientIds().value
        val hasRecipientsError = recipients.isNullOrEmptyLongArray()

        // A non-empty error text from either input, or a null or empty recipient array, stops the
        // save and keeps the screen open.
        if (!isSubjectEmpty || !isMessageEmpty || hasRecipientsError) {
            return
        }

        val listener = activity
        val subject = getTitleText()
        val message = getMessageText()
        if (subject != null && message != null && listener is OnCreateMailActionListener) {
            val action = MailAutomationAction(subject, message, recipients!!)
            listener.onMailActionCreated(action, arguments?.getInt("index", -1) ?: -1)
        }
        // Navigation back happens even when the activity is not a listener or a text is null, so
        // in those cases no action is delivered.
        navigateBack()
    }

    companion object {
        fun newInstance(index: Int, wereTemplatesSelected: Boolean): CreateMailActionFragment {
            return CreateMailActionFragment().apply {
                arguments = bundleOf(
                    "index" to index,
                    "placeholders" to wereTemplatesSelected
                )
            }
        }
    }
}
