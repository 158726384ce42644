/*
 * Shows a bottom-sheet list for picking an automation rule type or a ready-made template, and
 * reports the pick to the parent fragment. The list is built by getOptions from the launch
 * arguments: a header, a custom row, one row per rule type, and then a templates header with one
 * card per template. When templates are present, the custom row is visible and the type rows are
 * hidden; with no templates, it is the other way round. configureAdapter maps row ids back to a
 * RuleType or a template index, tells the parent through OnAutomationTypeSelectedListener, and
 * dismisses the sheet.
 */
package app.automation.dialog

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.automation.res.ViewIds
import app.listitem.ListItem
import app.listitem.ListItem.CardItem
import app.listitem.ListItem.FullBlockListItem
import app.listitem.ListItem.HeaderListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.template.AutomationTemplate
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet for choosing the rule type of a new automation or one of the given templates.
 */
class SelectAutomationTypeDialogFragment(dialogs: Int = 6) : HiltBaseFragment(dialogs) {

    /**
     * Implemented by the parent fragment. The fragment tag is passed along so one parent can tell
     * apart several open sheets.
     */
    interface OnAutomationTypeSelectedListener {
        fun onTypeSelected(type: RuleType, tag: String?)
        fun onTemplateSelected(template: AutomationTemplate, tag: String?)
    }

    companion object {
        /**
         * The order of this array is the order of the type rows in the list.
         */
        private val ruleTypes = arrayOf(RuleType.TIME, RuleType.SUNSET, RuleType.DS, RuleType.SCENE)

        fun newInstance(
            dsSupported: Boolean,
            templates: Array<AutomationTemplate>,
            theme: Int,
        ): SelectAutomationTypeDialogFragment {
            // The theme value goes to the base constructor. Both values travel in the arguments
            // bundle, so loadTemplates and getOptions read them back from there rather than from
            // fields.
            return SelectAutomationTypeDialogFragment(theme).apply {
                arguments = bundleOf("dsSupported" to dsSupported, "templates" to templates)
            }
        }

        // Template items get ids -2, -3, ... so the fallback click listener can map them back to an index.
        private fun createTemplateItem(
            automationTemplate: AutomationTemplate,
            index: Int,
            serverData: ServerData,
        ): ListItem {
            // Cards get ids -(index + 2), so index 0 gets -2 and index 3 gets -5. These never
            // collide with header ids 0 and -1.
            // A template with no rule, or a rule of another type, keeps a card without state icon
            // or text.
            var statusIconResId = -1
            var statusIcon: String? = null
            var statusResId = -1
            // A null rule gives a null type here, so it falls into the else branch.
            when (automationTemplate.automationRule?.type) {
                RuleType.TIME -> {
                    statusIconResId = ResourceIds.ruleTimeIcon
                    statusResId = ResourceIds.ruleTimeTitle
                }

                RuleType.SUNSET -> {
                    statusIconResId = ResourceIds.ruleSunsetIcon
                    statusResId = ResourceIds.ruleSunsetTitle
                }

                RuleType.DS -> {
                    statusIconResId = ResourceIds.ruleDataStreamIcon
                    val icon = ThemeIcons.getDefaultIcon()
                    // The status icon is set only when the default icon's type is 2, otherwise it
                    // stays null.
                    statusIcon = if (icon.type == 2) icon.code else null
                    statusResId = ResourceIds.ruleDataStreamTitle
                }

                RuleType.SCENE -> {
                    statusIconResId = ResourceIds.ruleSceneIcon
                    statusResId = ResourceIds.ruleSceneTitle
                }

                else -> {
                    // no-op
                }
            }
            // The icon URL is resolved through serverData, so this needs getOptions to have a
            // ready serverData.
            val item = CardItem(
                id = -(index + 2),
                title = automationTemplate.name,
                subtitle = automationTemplate.productName,
                statusIconResId = statusIconResId,
                statusIcon = statusIcon,
                statusResId = statusResId,
                iconUrl = serverData.getServerImageUrl(automationTemplate.icon)
            )
            return item
        }

        /**
         * Only called on the results of createTypeItem, which are all FullBlockListItem, so the
         * cast holds there. Any other ListItem subtype would throw ClassCastException.
         */
        private fun ListItem.withVisibility(visible: Boolean): ListItem =
            (this as FullBlockListItem).copy(isVisible = visible)

        private fun createTypeItem(ruleType: RuleType): ListItem {
            return when (ruleType) {
                RuleType.TIME -> FullBlockListItem(
                    id = ViewIds.type_time,
                    titleResId = ResourceIds.ruleTimeTitle,
                    startIconResId = ResourceIds.ruleTimeIcon,
                    subtitleResId = ResourceIds.ruleTimeDescription,
                )

                RuleType.SUNSET -> FullBlockListItem(
                    id = ViewIds.type_sunset,
                    titleResId = ResourceIds.ruleSunsetTitle,
                    startIconResId = ResourceIds.ruleSunsetIcon,
                    subtitleResId = ResourceIds.ruleSunsetDescription,
                )

                RuleType.DS -> {
                    // Same icon rule as the DS template card: the code is used only for type 2.
                    val icon = ThemeIcons.getDefaultIcon()
                    FullBlockListItem(
                        id = ViewIds.type_ds,
                        titleResId = ResourceIds.ruleDataStreamTitle,
                        startIconResId = ResourceIds.ruleDataStreamIcon,
                        subtitleResId = ResourceIds.ruleDataStreamDescription,
                        startIcon = if (icon.type == 2) icon.code else null
                    )
                }

                RuleType.SCENE -> {
                    FullBlockListItem(
                        id = ViewIds.type_scene,
                        titleResId = ResourceIds.ruleSceneTitle,
                        startIconResId = ResourceIds.ruleSceneIcon,
                        subtitleResId = ResourceIds.ruleSceneDescription,
                    )
                }
            }
        }
    }

    /**
     * Read only when templates are present. It must be assigned before getOptions runs with a
     * non-empty template array, or access throws UninitializedPropertyAccessException.
     */
    lateinit var serverData: ServerData

    override fun getOptions(): Array<ListItem> {
        var options = arrayOf<ListItem>(
            HeaderListItem(id = 0, titleResId = ResourceIds.automationRuleTypeHeader)
        )
        // Falls back to true when the arguments or the key are missing, so the DS row is shown by
        // default.
        val dsSupported = arguments?.getBoolean("dsSupported", true) ?: true
        val templates = loadTemplates()
        // Null and empty arrays count the same. Example: two templates with dsSupported false
        // gives a header, custom, three hidden type rows, the templates header and two cards,
        // which is 8 items.
        val isEmpty = templates.isNullOrEmpty()

        // Shown only when templates exist, the opposite of the type rows below.
        options += FullBlockListItem(
            id = ViewIds.type_custom,
            titleResId = ResourceIds.automationCustomTitle,
            startIconResId = ResourceIds.automationCustomIcon,
            subtitleResId = ResourceIds.automationCustomDescription,
            isVisible = !isEmpty
        )

        ruleTypes.forEach { item ->
            if (item == RuleType.DS) {
                // When DS is not supported, the row is left out entirely rather than hidden.
                if (dsSupported) {
                    val typeItem = createTypeItem(item).withVisibility(isEmpty)
                    options += typeItem
                }
            } else {
                options += createTypeItem(item).withVisibility(isEmpty)
            }
        }

        if (!templates.isNullOrEmpty()) {
            options += HeaderListItem(id = -1, titleResId = ResourceIds.templates)

            templates.forEachIndexed { index, template ->
                val cardItem = createTemplateItem(template, index, serverData)
                options += cardItem
            }
        }

        return options
    }

    override fun configureAdapter(adapter: ZenbefenListAdapter) {
        // Calls setItemCheckedByValue with false for the custom id and true for each of the four
        // type ids. It neither notifies the parent nor dismisses the sheet.
        adapter.setOnListItemClickListener(ViewIds.type_custom) {
            adapter.setItemCheckedByValue(ViewIds.type_custom, false)
            adapter.setItemCheckedByValue(ViewIds.type_time, true)
            adapter.setItemCheckedByValue(ViewIds.type_sunset, true)
            adapter.setItemCheckedByValue(ViewIds.type_ds, true)
            adapter.setItemCheckedByValue(ViewIds.type_scene, true)
        }
        adapter.setOnListItemClickListener(ViewIds.type_time) {
            notifyTypeSelected(RuleType.TIME)
        }
        adapter.setOnListItemClickListener(ViewIds.type_sunset) {
            notifyTypeSelected(RuleType.SUNSET)
        }
        adapter.setOnListItemClickListener(ViewIds.type_ds) {
            notifyTypeSelected(RuleType.DS)
        }
        adapter.setOnListItemClickListener(ViewIds.type_scene) {
            notifyTypeSelected(RuleType.SCENE)
        }
        // Gets clicks on every id with no listener of its own, which includes the headers and the
        // template cards.
        adapter.setOnListItemClickListenerFallback { id: Int ->
            if (id > -2) {
                return@setOnListItemClickListenerFallback
            }

            // Inverts the card id rule. Example: id -5 gives index 3.
            val templateIndex = -id - 2
            val templates = loadTemplates()
            // The templates are reloaded from the arguments, and the bounds check drops ids with
            // no matching template, so nothing is sent and the sheet stays open.
            if (templates != null && templateIndex >= 0 && templateIndex < templates.size) {
                (parentFragment as? OnAutomationTypeSelectedListener)
                    ?.onTemplateSelected(templates[templateIndex], tag)
                dismiss()
            }
        }
    }

    /**
     * If the parent does not implement the listener, the choice is lost, but the sheet is still
     * dismissed.
     */
    private fun notifyTypeSelected(type: RuleType) {
        (parentFragment as? OnAutomationTypeSelectedListener)?.onTypeSelected(type, tag)
        dismiss()
    }

    private fun loadTemplates(): Array<AutomationTemplate>? {
        return arguments?.let {
            // From API 33 the typed getter is used. Older versions use the untyped getter and cast
            // each element, so an element of another type would throw ClassCastException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArray("templates", AutomationTemplate::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableArray("templates")
                    ?.map { parcelable -> parcelable as AutomationTemplate }
                    ?.toTypedArray()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet settings are skipped when dialogMode is 3. A null behaviour also leaves them
        // unchanged.
        if (dialogMode != 3) {
            val behaviour: BottomSheetBehavior<*>? = bottomSheetBehavior
            behaviour?.apply {
                // Half expansion covers 65% of the height, and skipCollapsed makes hiding skip the
                // collapsed state.
                halfExpandedRatio = 0.65f
                skipCollapsed = true
            }
        }
    }
}
