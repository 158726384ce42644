package app.res

import android.content.Context
import app.listitem.ListItem
import cc.zenbefen.model.core.widget.displays.ColorRamp
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale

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

/**
 * The aggregation row of the simple graph: one option per offered function (average or sum), with
 * this function chosen. A label of 0 shows none.
 */
fun createAggregationItem(
    aggregation: AggregationFunction,
    id: Int,
    labelResId: Int,
    functions: Array<AggregationFunction>
): ListItem = ListItem.ToggleListItem2(
    id = id,
    labelResId = if (labelResId == 0) -1 else labelResId,
    titleResIds = functions.map { it.titleResId() }.toIntArray(),
    ids = functions.map { it.optionId() }.toIntArray(),
    selectedId = aggregation.optionId(),
)

private fun AggregationFunction.optionId(): Int =
    if (this == AggregationFunction.SUM) ViewIds.aggregation_sum else ViewIds.aggregation_avg

private fun AggregationFunction.titleResId(): Int =
    if (this == AggregationFunction.SUM) ResourceIds.aggregationSum else ResourceIds.aggregationAvg

/**
 * The Y axis scale row: one option per offered scale, under the option ids the graph settings map
 * back to a scale, with this scale chosen.
 */
fun YAxisScale.createYAxisScaleOptions(
    context: Context,
    id: Int,
    yAxisScales: Array<YAxisScale>,
    isEnabled: Boolean
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = isEnabled,
    titles = yAxisScales.map { context.getString(it.scaleTitle) }.toTypedArray(),
    ids = yAxisScales.map { it.optionId() }.toIntArray(),
    selectedId = optionId(),
)

private fun YAxisScale.optionId(): Int = when (this) {
    YAxisScale.AUTO -> ViewIds.y_axis_scale_auto
    YAxisScale.ZERO_AUTO -> ViewIds.y_axis_scale_zero_auto
    YAxisScale.DELTA -> ViewIds.y_axis_scale_delta
    YAxisScale.HEIGHT -> ViewIds.y_axis_scale_height
    YAxisScale.MINMAX -> ViewIds.y_axis_scale_minmax
    YAxisScale.UNSET -> ViewIds.y_axis_scale_unset
}
