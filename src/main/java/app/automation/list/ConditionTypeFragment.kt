/*
 * Base screen for editing an automation condition, whose app bar Save action runs trySave. trySave
 * asks the view model whether values conflict: if they do, a confirm dialog opens; if not, it
 * saves at once. Saving takes one of two paths: with an empty name it calls the subclass's
 * saveAutomation, otherwise the view model saves with the current context. Confirming the dialog
 * comes back through onPositiveConfirmed, which strips trailing wait actions from the rule and
 * then takes the same two-way save path.
 */
package app.automation.list

import app.dialogs.ConfirmDialogFragment
import app.permission2.closeActivity
import app.resources5.ResourceIds
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import w2.ViewIds

abstract class ConditionTypeFragment : BaseFragment(), ConfirmDialogFragment.OnConfirmListener {

    override fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
        appbar.setNavigationOnClickListener { closeActivity() }
        appbar.showBackButton()
        appbar.setTitle(ResourceIds.automation_condition_title)
        appbar.addPrimaryTextAction(ViewIds.ic_close, ResourceIds.action_save)
        appbar.onActionClick = {
            trySave()
        }
    }

    private fun trySave() {
        if (viewModel.hasConflictingValues()) {
            ConfirmDialogFragment
                .createWithPositive(
                    ResourceIds.automation_condition_conflicts_title,
                    ResourceIds.automation_condition_conflicts_message,
                    ResourceIds.automation_condition_conflicts_save
                )
                .show(childFragmentManager, "conflicts")
        } else {
            if (viewModel.isNameEmpty()) {
                saveAutomation()
            } else {
                viewModel.saveAutomation(requireContext())
            }
        }
    }

    abstract fun saveAutomation()

    /**
     * [OnConfirmListener] start
     */
    override fun onPositiveConfirmed(id: Int) {
        // The answer is matched by the title resource id that the dialog was created with; any
        // other id is ignored.
        if (id == ResourceIds.automation_condition_conflicts_title) {
            val automation = viewModel.automation.value
            // The actions list is changed in place on the view model's current automation before
            // saving.
            automation?.rule?.apply {
                // Trailing wait actions have nothing to wait for
                while (actions.isNotEmpty() && actions.last() is WaitAutomationAction) {
                    actions.removeLast()
                }
            }
            // A null automation or null name counts as empty through orEmpty, so it goes to the
            // subclass save.
            if (automation?.name.orEmpty().isEmpty()) {
                saveAutomation()
            } else {
                viewModel.saveAutomation(requireContext())
            }
        }
    }

    override fun onNegativeConfirmed(id: Int) {
        //nothing to do
    }
    /**
     * [OnConfirmListener] end
     */

}
