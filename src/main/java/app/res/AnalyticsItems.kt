package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics

/**
 * The interaction analytics rows of a widget's settings: a header with its description, the
 * switch that records interactions (ViewIds.analyticsEnabled) and the event title field
 * (ViewIds.analyticsTitle), editable only while recording is on.
 */
fun WidgetAnalytics?.interactionAnalyticsItems(
    titleRes: Int,
    descriptionRes: Int,
    eventNameRes: Int = ResourceIds.analyticsEventName,
): Array<ListItem> {
    val enabled = this?.enabled == true
    return arrayOf(
        ListItem.HeaderListItem(ViewIds.analyticsHeader, titleResId = titleRes, subtitleResId = descriptionRes),
        ListItem.TitleSwitchListItem(ViewIds.analyticsEnabled, titleResId = ResourceIds.analyticsEnabledTitle, isChecked = enabled),
        ListItem.TextInputListItem(
            ViewIds.analyticsTitle,
            isEnabled = enabled,
            hintResId = eventNameRes,
            value = this?.title,
            maxLines = 1,
            isOptional = true,
        ),
    )
}
