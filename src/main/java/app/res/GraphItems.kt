package app.res

import android.content.Context
import app.listitem.ListItem
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType

/**
 * The colour row of a colour ramp: the ramp's first colour for the theme variant edited, and all
 * its colours as the row's gradient once it has two or more.
 */
fun ColorRamp.createColorRampItem(id: Int, titleRes: Int, darkMode: Boolean): ListItem =
    ListItem.ColorRampListItem(
        id = id,
        titleResId = titleRes,
        color = themeColors.firstOrNull()?.getColor(darkMode) ?: 0,
        gradient = if (themeColors.size >= 2) themeColors.map { it.getColor(darkMode) }.toIntArray() else null,
    )

/**
 * The graph type row: one option per offered type, under the option ids the graph settings map
 * back to a type, with this type chosen.
 */
fun GraphType.createGraphTypeOptions(context: Context, id: Int, types: Array<GraphType>, enabled: Boolean): ListItem =
    ListItem.ToggleListItem2(
        id = id,
        isEnabled = enabled,
        titles = types.map { context.getString(it.titleResId) }.toTypedArray(),
        ids = types.map { it.optionId() }.toIntArray(),
        selectedId = optionId(),
    )

private fun GraphType.optionId(): Int = when (this) {
    GraphType.LINE -> ViewIds.graphTypeLine
    GraphType.STEPLINE -> ViewIds.graphTypeStepLine
    GraphType.FILLED_LINE -> ViewIds.graphTypeFilledLine
    GraphType.BAR -> ViewIds.graphTypeBar
    GraphType.BINARY -> ViewIds.graphTypeBinary
}
