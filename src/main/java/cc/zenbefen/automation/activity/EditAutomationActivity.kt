/*
 * Hosts the editing of one automation: it reads the automation id from its intent, asks
 * AutomationViewModel to load it, then swaps the main layout's fragment each time the view model's
 * state changes. Leaving, saving and deleting go through ConfirmDialogFragment, whose positive
 * answers return to onPositiveConfirmed. Back is routed to closeScreen only while the fragment
 * back stack is empty. The result code tells the caller whether the automation was updated,
 * deleted or left unchanged.
 */
package cc.zenbefen.automation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.theme.material.ZenbefenSnackbar
import app.dialogs.ConfirmDialogFragment
import app.navigation.AppBarFragment
import com.zenbefen.android.R
import app.automation.list.AutomationFragment
import app.automation.list.EditAutomationFragment
import app.automation.state.AutomationState
import app.automation.state.AutomationStateBase
import app.automation.state.AvailableAutomationState
import app.automation.state.DeletedAutomationState
import app.automation.state.LoadingAutomationState
import app.automation.state.UpdatedAutomationState

class EditAutomationActivity : BaseEditAutomationActivity(), ConfirmDialogFragment.OnConfirmListener,
    EditAutomationFragment.OnAutomationEditListener {

    companion object {
        private const val EXTRA_ID = "id"

        /**
         * onCreate reads the id back under the same EXTRA_ID key.
         */
        fun createIntent(context: Context, automationId: Int): Intent {
            val i = Intent(context, EditAutomationActivity::class.java)
            i.putExtra(EXTRA_ID, automationId)
            return i
        }
    }

    private val viewModel: AutomationViewModel by viewModels()

    /**
     * Created disabled; refreshBackCallback turns it on only when no fragment is on the back
     * stack, so back then runs closeScreen instead of the default handling.
     */
    class BackPressCallback(private val activity: EditAutomationActivity) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            activity.closeScreen()
        }
    }

    private val backCallback by lazy {
        BackPressCallback(this)
    }

    /**
     * onPositiveConfirmed recognises this dialog by the title automation_are_you_sure, so a change
     * to the title must be mirrored there.
     */
    private fun showExitDialog() {
        val confirmDialogFragment = ConfirmDialogFragment.createFull(
            R.string.automation_are_you_sure,
            R.string.automation_your_changed_will_be_lost,
            R.string.dialog_ok,
            R.string.dialog_cancel
        )
        confirmDialogFragment.show(supportFragmentManager, "exit")
    }

    /**
     * Checks run top to bottom and the first matching state type wins; any other state falls
     * through to the error snackbar. While loading, only an app bar with the edit title is shown.
     */
    private fun handleNavigation(automationState: AutomationStateBase) {
        if (automationState is LoadingAutomationState) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.layoutMain.id, AppBarFragment.createWithTitleRes(R.string.action_automation_edit))
            hideSidePanel()
            fragmentTransaction.commit()
        } else if (automationState is AutomationState) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.layoutMain.id, AutomationFragment())
            hideSidePanel()
            fragmentTransaction.commit()
        } else if (automationState is AvailableAutomationState) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.layoutMain.id, EditAutomationFragment())
            fragmentTransaction.commit()
        } else if (automationState is UpdatedAutomationState) {
            // Custom result code for an updated automation
            setResult(2)
            finish()
        } else if (automationState is DeletedAutomationState) {
            setResult(RESULT_OK)
            finish()
        } else {
            ZenbefenSnackbar.makeError(binding.layoutMain, R.string.common_error).show()
        }
    }

    private fun refreshBackCallback() {
        // Example: with one fragment pushed the count is 1, the callback is off and back pops that
        // fragment; at 0 it is on and back goes to closeScreen.
        backCallback.isEnabled = supportFragmentManager.backStackEntryCount == 0
    }

    override fun closeScreen() {
        // With unsaved changes the activity stays open until the exit dialog is confirmed;
        // otherwise it finishes at once with RESULT_CANCELED.
        if (viewModel.hasChanges()) {
            showExitDialog()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Dialogs are told apart by the title resource id. Confirming the exit dialog ("Leave without
     * saving?") discards the changes.
     */
    override fun onPositiveConfirmed(id: Int) {
        if (id == R.string.dialog_delete) {
            viewModel.deleteAutomation()
        } else if (R.string.automation_are_you_sure == id) {
            setResult(RESULT_CANCELED)
            finish()
        } else if (id == R.string.action_save) {
            viewModel.editAutomation(baseContext)
        }
    }

    /**
     * Declining the exit dialog stays on the screen with the changes.
     */
    override fun onNegativeConfirmed(id: Int) {
    }

    /**
     * With conflicting values the user is asked first; without them the edit is sent straight
     * away.
     */
    override fun onEditRequested() {
        if (viewModel.hasConflictingValues()) {
            val confirmDialogFragment = ConfirmDialogFragment.createWithPositive(
                R.string.resolve_conflicts,
                R.string.resolve_conflicts_reason,
                R.string.dialog_edit
            )
            confirmDialogFragment.show(supportFragmentManager, "conflicts")
        } else {
            viewModel.editAutomation(baseContext)
        }
    }

    override fun onNoOp() {
        // Its title dialog_delete is the id onPositiveConfirmed matches, so confirming this dialog
        // deletes the automation.
        val confirmDialogFragment = ConfirmDialogFragment.createWithResIds(R.string.dialog_delete, R.string.delete_automation_dialog_text)
        confirmDialogFragment.show(supportFragmentManager, "delete")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A missing extra yields id 0, which is still passed to loadAutomation.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        viewModel.loadAutomation(id)
        viewModel.state.observe(this) { automationState ->
            handleNavigation(automationState)
        }
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Sets the enabled state once at start, since the listener below fires only on later
        // back-stack changes.
        refreshBackCallback()
        supportFragmentManager.addOnBackStackChangedListener { refreshBackCallback() }
    }
}
