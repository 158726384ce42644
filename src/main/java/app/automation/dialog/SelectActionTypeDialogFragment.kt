/*
 * Shows a bottom sheet of automation action types, optionally followed by suggested actions passed
 * in through the arguments, and reports picks to the host activity. newInstance packs the
 * visibility flags and suggestions into the arguments bundle; getOptions reads them back to build
 * the rows, and configureAdapter wires clicks on those rows. Picking an action type reports it and
 * closes the sheet, while suggested actions are reported one at a time or all together through the
 * "add all" header, and the sheet stays open. The selection array is shared by the header click
 * and the single-row clicks, so neither sends a suggestion twice through the other.
 */
package app.automation.dialog

import app.automation.state.SuggestedAction
import app.dialogs.BaseOptionsSheet
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import cc.zenbefen.model.core.automation.ActionType
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.utils.ThemeIcons
import app.automation.res.ViewIds

class SelectActionTypeDialogFragment @JvmOverloads constructor(
    style: Int = 3,
) : BaseOptionsSheet(style) {

    /**
     * Only a host activity that implements this is notified; both callbacks receive this
     * fragment's tag so the caller can tell which sheet produced the pick.
     */
    interface OnAutomationActionSelectedListener {
        // case with new template action will be called instantly when action type selected
        fun onActionTypePicked(actionType: ActionType, tag: String?)

        // case with suggested action will be called multiple times ub single pick. User continue pick
        // until sheet is dismissed
        fun onSuggestedActionPicked(suggestedAction: SuggestedAction, tag: String?)
    }

    /**
     * Empty until the first single pick or "add all". After that it holds one entry per suggested action, and
     * true means that action has not been sent yet.
     */
    private var selection: Array<Boolean?> = emptyArray()

    /**
     * Dismisses the sheet even when the activity does not implement the listener, so a type pick
     * always ends the sheet.
     */
    private fun notifyActionTypeSelected(actionType: ActionType) {
        val activity = activity
        if (activity is OnAutomationActionSelectedListener) {
            activity.onActionTypePicked(actionType, tag)
        }
        dismiss()
    }

    /**
     * Unlike type picks, this does not dismiss, so the user can keep adding suggestions.
     */
    private fun notifySuggestedActionSelected(suggestedAction: SuggestedAction) {
        val activity = activity
        if (activity is OnAutomationActionSelectedListener) {
            activity.onSuggestedActionPicked(suggestedAction, tag)
        }
    }

    /**
     * Reads the bundle again on each call rather than caching; a missing bundle or missing
     * "actions" entry yields an empty array.
     */
    private fun readSuggestedActions(): Array<SuggestedAction> {
        return arguments?.let {
            val actions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the typed getter is used; older versions fall back to the
                // untyped one and cast each element.
                it.getParcelableArray("actions", SuggestedAction::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableArray("actions")?.map { action ->
                    action as SuggestedAction
                }?.toTypedArray()
            }
            actions
        } ?: emptyArray()
    }

    override fun configureAdapter(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemClickListener(ViewIds.actionSetDatastream) {
            notifyActionTypeSelected(ActionType.SET_DS)
        }
        adapter.setOnListItemClickListener(ViewIds.actionMail) {
            notifyActionTypeSelected(ActionType.MAIL)
        }
        adapter.setOnListItemClickListener(ViewIds.actionPush) {
            notifyActionTypeSelected(ActionType.PUSH)
        }
        adapter.setOnListItemClickListener(ViewIds.actionWait) {
            notifyActionTypeSelected(ActionType.WAIT)
        }
        adapter.setOnListItemClickListener(ViewIds.actionForwardDatastream) {
            notifyActionTypeSelected(ActionType.FORWARD_DS)
        }
        // The header's action button adds every suggestion not yet sent.
        adapter.setOnListItemClickListener(ViewIds.suggestedActionsHeader) {
            // An empty selection means nothing was sent yet, so every suggested action is sent.
            if (selection.isEmpty()) {
                // nothing picked yet so select all
                readSuggestedActions().forEachIndexed { index, suggestedAction ->
                    notifySuggestedActionSelected(suggestedAction)
                    // Suggested rows use negative ids, so index 0 maps to -1 and index 2 to -3;
                    // each sent row is unchecked.
                    adapter.setItemCheckedByValue(-(index + 1), false)
                }
                // After "add all" every entry is false, so a later tap on the header sends nothing
                // more.
                selection = Array(readSuggestedActions().size) { false }
            } else {
                // Some rows were already sent one by one; only entries still true are sent now.
                // With three suggestions where index 1 was sent, indices 0 and 2 go out here.
                selection.forEachIndexed { index, b ->
                    if (b == true) {
                        notifySuggestedActionSelected(readSuggestedActions()[index])
                        adapter.setItemCheckedByValue(-(index + 1), false)
                        selection[index] = false
                    }
                }
            }

            // The header is unchecked after every tap, whichever branch ran.
            adapter.setItemCheckedByValue(ViewIds.suggestedActionsHeader, false)
        }
        // Suggested rows have no fixed id to register, so they are handled here by their negative
        // id; non-negative ids are ignored.
        adapter.setOnListItemClickListenerFallback { viewId ->
            if (viewId < 0) {
                // we got click on action
                val index = -viewId - 1

                // The action is sent on every tap of the row, before the selection is checked.
                notifySuggestedActionSelected(readSuggestedActions()[index])

                // The array is created lazily on the first single pick with every entry true, then
                // the picked entry is cleared.
                if (selection.isEmpty()) {
                    // first item picked
                    selection = Array(readSuggestedActions().size) { true }
                }
                // remove selection from current item
                selection[index] = false

                // For example, a click with viewId -3 maps to index 2, which is sent and unchecked
                // here.
                adapter.setItemCheckedByValue(viewId, false)

                // if no items left any more, then uncheck upper "add all" item
                if (selection.all { selected -> selected != true }) {
                    // Once no entry is true, nothing is left for "add all", so its header is
                    // unchecked too.
                    adapter.setItemCheckedByValue(ViewIds.suggestedActionsHeader, false)
                }
            }
        }
    }

    /**
     * Rows come in a fixed order: an "actions" header with id 0, then the action types in
     * actionTypes order, then, only if suggestions exist, their header and one row per suggestion.
     */
    override fun getOptions(): Array<ListItem> {
        var options: Array<ListItem> = emptyArray()
        options = options.plus(
            ListItem.HeaderListItem(id = 0, titleResId = ResourceIds.actionsHeader)
        )
        actionTypes.forEach { actionType ->
            if (actionType == ActionType.SET_DS) {
                // The flags default to true, so a missing bundle or key still shows the row; only
                // an explicit false hides it.
                if (arguments?.getBoolean("dsEnabled", true) != false) {
                    options = options.plus(
                        buildAction(actionType, false, requireContext())
                    )
                }
            } else if (actionType == ActionType.WAIT) {
                // waitEnabled decides whether the wait row appears at all, and waitDisabled
                // decides whether it is shown greyed out.
                if (arguments?.getBoolean("waitEnabled", true) != false) {
                    options = options.plus(
                        buildAction(
                            actionType,
                            arguments?.getBoolean("waitDisabled", false) == true,
                            requireContext()
                        )
                    )
                }
            } else if (actionType == ActionType.FORWARD_DS) {
                if (arguments?.getBoolean("forwardEnabled", true) != false) {
                    options = options.plus(
                        buildAction(actionType, false, requireContext())
                    )
                }
            } else {
                options = options.plus(
                    buildAction(actionType, false, requireContext())
                )
            }
        }

        if (readSuggestedActions().isNotEmpty()) {
            options = options.plus(
                ListItem.HeaderListItem(
                    id = ViewIds.suggestedActionsHeader,
                    titleResId = ResourceIds.suggestedActionsHeader,
                    actionTitleResId = ResourceIds.addAll
                )
            )

            // Row ids are -(index + 1), which the fallback click listener turns back into an
            // index.
            readSuggestedActions().forEachIndexed { index, suggestedAction ->
                options = options.plus(
                    ListItem.FullBlockListItem(
                        id = -(index + 1),
                        title = suggestedAction.deviceName,
                        subtitle = suggestedAction.action.subtitle,
                        startIcon = suggestedAction.deviceIcon,
                        labelResId = ResourceIds.addAction
                    )
                )
            }
        }

        return options
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipping the collapsed state applies only when the dialog mode is not 3.
        if (dialogMode != 3) {
            bottomSheetBehavior?.skipCollapsed = true
        }
    }

    companion object {
        /**
         * This order sets the order of the type rows in the sheet.
         */
        private val actionTypes = arrayOf(
            ActionType.SET_DS,
            ActionType.MAIL,
            ActionType.PUSH,
            ActionType.WAIT,
            ActionType.FORWARD_DS
        )

        private fun buildAction(
            actionType: ActionType,
            isDisabled: Boolean,
            context: Context
        ): ListItem {
            return when (actionType) {
                ActionType.SET_DS -> {
                    // The theme's default icon code is used as the start icon only when its type
                    // is 2; otherwise it is null and startIconResId remains.
                    val defaultIconInfo = ThemeIcons.getDefaultIcon()
                    ListItem.FullBlockListItem(
                        id = ViewIds.actionSetDatastream,
                        startIcon = if (defaultIconInfo.type == 2) defaultIconInfo.code else null,
                        startIconResId = ResourceIds.setDatastreamIcon,
                        endIconResId = startIcon,
                        titleResId = ResourceIds.setDatastreamTitle,
                        subtitleResId = ResourceIds.setDatastreamSubtitle
                    )
                }
                ActionType.MAIL -> {
                    ListItem.FullBlockListItem(
                        id = ViewIds.actionMail,
                        startIconResId = ResourceIds.mailIcon,
                        endIconResId = startIcon,
                        titleResId = ResourceIds.mailTitle,
                        subtitleResId = ResourceIds.mailSubtitle
                    )
                }
                ActionType.PUSH -> {
                    ListItem.FullBlockListItem(
                        id = ViewIds.actionPush,
                        startIconResId = ResourceIds.pushIcon,
                        endIconResId = startIcon,
                        titleResId = ResourceIds.pushTitle,
                        subtitleResId = ResourceIds.pushSubtitle
                    )
                }
                ActionType.WAIT -> {
                    ListItem.FullBlockListItem(
                        id = ViewIds.actionWait,
                        startIconResId = ResourceIds.waitIcon,
                        endIconResId = startIcon,
                        titleResId = ResourceIds.waitTitle
                    ).apply {
                        // A disabled wait row cannot be tapped, and its subtitle is formatted with
                        // 10 instead of showing the normal description.
                        if (isDisabled) {
                            isEnabled = false
                            subtitle = context.getString(ResourceIds.waitUnavailable, 10)
                        } else {
                            subtitle = context.getString(ResourceIds.waitSubtitle)
                        }
                    }
                }
                ActionType.FORWARD_DS -> {
                    ListItem.FullBlockListItem(
                        id = ViewIds.actionForwardDatastream,
                        startIconResId = ResourceIds.forwardDatastreamIcon,
                        endIconResId = startIcon,
                        titleResId = ResourceIds.forwardDatastreamTitle,
                        subtitleResId = ResourceIds.forwardDatastreamSubtitle
                    )
                }
            }
        }

        /**
         * Every flag is written into the bundle so getOptions can rebuild the list after the
         * fragment is recreated; the style defaults to 3 without suggestions and 6 with them.
         */
        fun newInstance(
            dsEnabled: Boolean = true,
            forwardEnabled: Boolean = true,
            waitEnabled: Boolean = true,
            waitDisabled: Boolean = false,
            suggestedActions: Array<SuggestedAction> = emptyArray(),
            style: Int = if (suggestedActions.isEmpty()) 3 else 6
        ): SelectActionTypeDialogFragment {
            return SelectActionTypeDialogFragment(style).apply {
                arguments = bundleOf(
                    "dsEnabled" to dsEnabled,
                    "forwardEnabled" to forwardEnabled,
                    "waitEnabled" to waitEnabled,
                    "waitDisabled" to waitDisabled,
                    "actions" to suggestedActions
                )
            }
        }
    }
}
