package app.res

import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.TemplateLabel

/**
 * The analytics rows of a tile mode's data stream tab (icon button, icon dimmer), on the rows of
 * buttonAnalyticsItems: the event title field shows when showTitle (a push or a step sends one
 * event, not on and off), every row is disabled unless isEnabled (a tile that opens a page sends
 * no value), noteResId is the note under the header.
 */
fun WidgetAnalytics.ButtonOrSwitchAnalytics?.buttonAnalyticsItems(
    isEnabled: Boolean,
    showTitle: Boolean,
    noteResId: Int = ResourceIds.analytics_time_title,
): Array<ListItem> = buttonAnalyticsItems(
    analytics = this,
    checkboxesVisible = showTitle,
    iconResId = 0,
    enableResId = ResourceIds.analytics_enable_title,
    onTitleResId = ResourceIds.analytics_title_on,
    offTitleResId = ResourceIds.analytics_title_off,
    timeTitleResId = noteResId,
).also { items -> if (!isEnabled) items.forEach { it.isEnabled = false } }

/**
 * The rows of one label of a group template's design list: a header with the label's title, the
 * label (its icon, name and whether the name shows) and its icon, name and value colours.
 */
fun TemplateLabel.toLabelItems(
    headerId: Int,
    title: String,
    labelId: Int,
    iconColorId: Int,
    nameColorId: Int,
    valueColorId: Int,
): Array<ListItem> = arrayOf(
    ListItem.HeaderListItem(headerId, title = title),
    LabelListItemDTO(true, icon, name, !isNameHidden).createLabelItem(labelId),
    createColorItem(iconColor, iconColorId, ResourceIds.labelIconColor),
    createColorItem(nameColor, nameColorId, ResourceIds.labelNameColor),
    createColorItem(valueColor, valueColorId, ResourceIds.labelValueColor),
)
