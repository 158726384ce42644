package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.controllers.StyledButton

/** The option id that stands for a button style in the style toggle. */
fun StyledButton.ButtonStyle.optionId(): Int = when (this) {
    StyledButton.ButtonStyle.SOLID -> ViewIds.buttonStyleSolid
    StyledButton.ButtonStyle.OUTLINE -> ViewIds.buttonStyleOutline
    StyledButton.ButtonStyle.SOLID_STROKE -> ViewIds.buttonStyleSolidStroke
    StyledButton.ButtonStyle.TEXT -> ViewIds.buttonStyleText
}

/** The option id that stands for an edge in the edge toggle. */
fun StyledButton.Edge.optionId(): Int = when (this) {
    StyledButton.Edge.ROUNDED -> ViewIds.edgeRounded
    StyledButton.Edge.SHARP -> ViewIds.edgeSharp
    StyledButton.Edge.PILL -> ViewIds.edgePill
    StyledButton.Edge.TEXT -> ViewIds.edgeText
    StyledButton.Edge.CUSTOM -> ViewIds.edgeCustom
}

private fun StyledButton.ButtonStyle.titleRes(): Int = when (this) {
    StyledButton.ButtonStyle.SOLID -> ResourceIds.buttonStyleSolidTitle
    StyledButton.ButtonStyle.OUTLINE -> ResourceIds.buttonStyleOutlineTitle
    StyledButton.ButtonStyle.SOLID_STROKE -> ResourceIds.buttonStyleSolidStrokeTitle
    StyledButton.ButtonStyle.TEXT -> ResourceIds.buttonStyleTextTitle
}

private fun StyledButton.Edge.titleRes(): Int = when (this) {
    StyledButton.Edge.ROUNDED -> ResourceIds.edgeRoundedTitle
    StyledButton.Edge.SHARP -> ResourceIds.edgeSharpTitle
    StyledButton.Edge.PILL -> ResourceIds.edgePillTitle
    StyledButton.Edge.TEXT -> ResourceIds.edgeTextTitle
    StyledButton.Edge.CUSTOM -> ResourceIds.edgeCustomTitle
}

/**
 * The style row of a button's settings: one option for each of buttonStyles, the selected style
 * chosen (the first offered one when it is not among them).
 */
fun createButtonStyleOptions(
    selectedButtonStyle: StyledButton.ButtonStyle?,
    id: Int,
    buttonStyles: Array<StyledButton.ButtonStyle> = StyledButton.ButtonStyle.DEFAULT,
    isEnabled: Boolean = true,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = isEnabled,
    labelResId = ResourceIds.buttonStyleTitle,
    titleResIds = buttonStyles.map { it.titleRes() }.toIntArray(),
    ids = buttonStyles.map { it.optionId() }.toIntArray(),
    selectedId = (selectedButtonStyle?.takeIf { it in buttonStyles } ?: buttonStyles.first()).optionId(),
)

/**
 * The edge row of a button's settings: one option for each of edges, the selected edge chosen
 * (the first offered one when it is not among them).
 */
fun StyledButton.Edge?.createEdgeOptions(
    id: Int,
    edges: Array<StyledButton.Edge> = StyledButton.Edge.DEFAULT,
    isEnabled: Boolean = true,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = isEnabled,
    labelResId = ResourceIds.edgesHeaderTitle,
    titleResIds = edges.map { it.titleRes() }.toIntArray(),
    ids = edges.map { it.optionId() }.toIntArray(),
    selectedId = (this?.takeIf { it in edges } ?: edges.first()).optionId(),
)
