package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics

/**
 * The analytics rows of a widget with an on and an off state (switch, RGB light): a header with its
 * note, the switch that records state changes (ViewIds.analyticsEnabled), the event title field
 * (ViewIds.analyticsTitle) when showTitlePart, and the titles sent for the on and off states
 * (ViewIds.analyticsTitleOn, ViewIds.analyticsTitleOff). The fields are editable only while
 * recording is on.
 */
fun switchAnalyticsItems(
    analytics: WidgetAnalytics.ButtonOrSwitchAnalytics?,
    showTitlePart: Boolean,
    enabledTitleResId: Int,
    listItemName: Int,
    offListItemName: Int,
    onListItemName: Int,
    noteTitleResId: Int = -1,
): Array<ListItem> {
    val enabled = analytics?.enabled == true
    val items = mutableListOf<ListItem>(
        ListItem.HeaderListItem(ViewIds.analyticsHeader, titleResId = listItemName, subtitleResId = noteTitleResId),
        ListItem.TitleSwitchListItem(ViewIds.analyticsEnabled, titleResId = enabledTitleResId, isChecked = enabled),
    )
    if (showTitlePart) {
        items += ListItem.TextInputListItem(
            ViewIds.analyticsTitle,
            isEnabled = enabled,
            hintResId = ResourceIds.analyticsEventName,
            value = analytics?.title,
            maxLines = 1,
            isOptional = true,
        )
    }
    items += ListItem.TextInputListItem(
        ViewIds.analyticsTitleOn,
        isEnabled = enabled,
        hintResId = onListItemName,
        value = analytics?.titleOn,
        maxLines = 1,
        isOptional = true,
    )
    items += ListItem.TextInputListItem(
        ViewIds.analyticsTitleOff,
        isEnabled = enabled,
        hintResId = offListItemName,
        value = analytics?.titleOff,
        maxLines = 1,
        isOptional = true,
    )
    return items.toTypedArray()
}

/**
 * The analytics rows of a button or switch settings screen, on the rows of switchAnalyticsItems:
 * the event title field shows when checkboxesVisible, the note under the header is timeTitleResId.
 */
fun buttonAnalyticsItems(
    analytics: WidgetAnalytics.ButtonOrSwitchAnalytics?,
    checkboxesVisible: Boolean,
    iconResId: Int,
    enableResId: Int,
    onTitleResId: Int,
    offTitleResId: Int,
    timeTitleResId: Int,
): Array<ListItem> = switchAnalyticsItems(
    analytics = analytics,
    showTitlePart = checkboxesVisible,
    enabledTitleResId = enableResId,
    listItemName = ResourceIds.analyticsHeader,
    offListItemName = offTitleResId,
    onListItemName = onTitleResId,
    noteTitleResId = timeTitleResId,
)
