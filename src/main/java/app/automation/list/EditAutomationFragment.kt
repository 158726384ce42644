/*
 * Edit screen whose app bar closes the activity on back and shows a primary text action that is
 * passed on to the host activity. When the edit confirmation comes back positive, it trims
 * trailing wait actions from the automation's rule and then asks the view model to apply the edit.
 */
package app.automation.list

import android.view.View
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import app.dialogs.ConfirmDialogFragment
import app.permission2.closeActivity
import app.resources5.ResourceIds
import app.automation.res.ViewIds

class EditAutomationFragment : BaseFragment(),
    ConfirmDialogFragment.OnConfirmListener {

    /**
     * Implemented by the host activity; if the activity does not implement it, the app bar action
     * click does nothing.
     */
    interface OnAutomationEditListener {
        fun onEditRequested()
    }

    private fun onNavigationClick(view: View) {
        closeActivity()
    }

    override fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
        appbar.setNavigationOnClickListener(::onNavigationClick)
        appbar.showBackButton()
        appbar.setTitle(ResourceIds.editTitle)
        appbar.addPrimaryTextAction(ViewIds.header, ResourceIds.editAction)
        appbar.onActionClick = {
            val activity = activity
            if (activity is OnAutomationEditListener) {
                activity.onEditRequested()
            }
        }
    }

    override fun onPositiveConfirmed(requestCode: Int) {
        // Request codes other than confirmEdit are ignored.
        when (requestCode) {
            ResourceIds.confirmEdit -> {
                // Example: actions [notify, wait, wait] become [notify], and [wait] becomes empty.
                // If the automation or its rule is null, no trimming happens, but editAutomation
                // is still called.
                val automation = viewModel.automation.value
                // Trailing wait actions have nothing to wait for, so they are dropped
                automation?.apply {
                    rule?.apply {
                        while (actions.isNotEmpty() && actions.last() is WaitAutomationAction) {
                            actions.removeLast()
                        }
                    }
                }
                viewModel.editAutomation(requireContext())
            }
        }
    }

    /**
     * A negative answer does nothing for any request code.
     */
    override fun onNegativeConfirmed(requestCode: Int) {
    }
}
