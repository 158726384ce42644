/*
 * Hosts editing of one group template passed in the intent. It seeds the view model, shows the
 * edit fragment and handles the dialogs that fragment triggers. Deletion runs in steps: the delete
 * option opens a confirm dialog identified by the alert title id, confirming sends a
 * DeleteGroupTemplateAction, and when the view model's status becomes Deleted the activity returns
 * result code 2 and closes with an animation. Editing goes through a mode dialog whose choice the
 * view model turns into a template. View model messages appear as snackbars anchored on the
 * fragment container.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.dialogs.ConfirmDialogFragment
import app.dialogs.OptionsSheet
import app.hilt.fragment3.EditGroupTemplateFragment2
import app.hilt.fragment3.SelectGroupModeDialogFragment
import dc.ResourceStrings
import app.permission2.observeActivitySnackMessages
import app.res.LayoutIds
import app.res.ViewIds
import app.res3.AnimRes
import app.resources5.ResourceIds
import app.templates.ActionState
import app.util2.getParcelableFromIntent
import cc.zenbefen.client.protocol.action.widget.weltera.DeleteGroupTemplateAction
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GroupTemplateActivity :
    GroupTemplateActivityBase(),
    EditGroupTemplateFragment2.OnEditTemplateListener,
    OptionsSheet.OptionSelectedListener,
    ConfirmDialogFragment.OnConfirmListener,
    SelectGroupModeDialogFragment.OnGroupModeSelectionListener {

    private val viewModel by viewModels<GroupTemplateConstructorViewModel>()

    private val template: GroupTemplate?
        get() = intent.getParcelableFromIntent("template", GroupTemplate::class.java)

    /**
     * Shows an options sheet with a help entry and a delete entry. onOptionSelected tells them
     * apart by comparing against ResourceIds.action_help and ResourceIds.action_delete.
     */
    override fun onDismiss() {
        OptionsSheet.newInstanceWithTitleRes(
            ResourceIds.title_options,
            arrayOf(
                OptionsSheet.Option
                    .newBuilderWithSizes(10, ResourceIds.action_help)
                    .setTitleRes(ResourceIds.action_help)
                    .setStartIconRes(ResourceIds.icon_help)
                    .setStartIconColor(1)
                    .build(),
                OptionsSheet.Option
                    .newBuilderWithSizes(14, ResourceIds.action_delete)
                    .setTitleRes(ResourceIds.action_delete)
                    .setStartIconRes(ResourceIds.icon_delete)
                    .setStartIconColor(4)
                    .build()
            )
        )
            .show(supportFragmentManager, "options")
    }

    override fun onEditRequested() {
        // The mode is null while the view model holds no current template.
        val mode = viewModel.currentTemplate.value?.mode
        SelectGroupModeDialogFragment.newInstance(mode).show(supportFragmentManager, "mode")
    }

    override fun onGroupModeSelected(groupMode: GroupMode) {
        viewModel.createTemplate(baseContext, groupMode)
    }

    /**
     * Only the delete dialog is created with this id, so no other dialog sends the delete action.
     * The template id falls back to 0 when the extra is missing.
     */
    override fun onPositiveConfirmed(id: Int) {
        if (id == ResourceIds.alert_delete_template_title) {
            sendAction(DeleteGroupTemplateAction(template?.id ?: 0))
        }
    }

    /**
     * Declining the confirmation needs no action.
     */
    override fun onNegativeConfirmed(id: Int) {
    }

    override fun onOptionSelected(title: String?, optionId: Int) {
        if (optionId == ResourceIds.action_delete) {
            ConfirmDialogFragment.createFull(
                ResourceIds.alert_delete_template_title,
                ResourceIds.alert_delete_template_message,
                ResourceIds.action_remove,
                ResourceIds.action_cancel
            )
                .show(supportFragmentManager, "removal")

        } else if (optionId == ResourceIds.action_help) {
            // The help page address comes from string resources and opens in WebViewActivity with
            // the help title.
            val url = getString(ResourceStrings.helpUrl)
            startActivity(WebViewActivity.createIntent(this, url, getString(ResourceIds.action_help)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_group_template)

        // This runs only on first creation. If the intent carries no template, no edit fragment is
        // added.
        if (supportFragmentManager.fragments.isEmpty()) {
            val template = this.template
            if (template != null) {
                viewModel.initTemplates(template)
                supportFragmentManager.beginTransaction()
                    .replace(ViewIds.fragment_container, EditGroupTemplateFragment2())
                    .commit()
            }
        }

        // The non-null assertion requires the layout to contain the fragment container.
        viewModel.message.observeActivitySnackMessages(
            this,
            findViewById<View>(ViewIds.fragment_container)!!,
            { false }
        )

        // The close transition is set right after finish, so the exit uses the close animations.
        viewModel.statusState.observe(this) { state ->
            if (state == ActionState.Deleted) {
                setResult(2)
                finish()
                overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit)
            }
        }

    }

    companion object {

        /**
         * The "template" key must match the getter that onCreate reads.
         */
        fun createIntent(context: Context, template: GroupTemplate): Intent {
            return Intent(context, GroupTemplateActivity::class.java)
                .apply {
                    putExtra("template", template)
                }
        }
    }

}
