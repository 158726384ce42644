package app.res

import app.listitem.ListItem
import cc.zenbefen.model.core.enums.TextAlignment
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.weltera.tiles.Shape

/**
 * A colour row titled by text (such as "Color of On"): it shows the light variant of the theme
 * colour while editable (the light side is being edited), else the dark one, matching the side
 * that the screen's picker writes.
 */
fun ThemeColor.createColorSetting(
    id: Int,
    title: CharSequence,
    editable: Boolean,
    isEnabled: Boolean = true,
): ListItem = ListItem.TitleColorListItem(
    id = id,
    isEnabled = isEnabled,
    title = title,
    color = getColor(editable),
)

/**
 * The alignment row of a widget's value text offering only the given alignments (such as left and
 * right), showing this alignment as the chosen one.
 */
fun createTextAlignmentItem(
    alignment: TextAlignment?,
    id: Int,
    titleRes: Int,
    alignments: Array<TextAlignment>,
    enabled: Boolean = true,
): ListItem = ListItem.TextAlignmentListItem(
    id = id,
    isEnabled = enabled,
    titleResId = titleRes,
    alignments = alignments,
    textAlignment = alignment,
)

/**
 * The shape row of a button's settings: one option for each of shapes, this shape chosen (the
 * first offered one when it is not among them).
 */
fun Shape?.createShapeOptions(
    id: Int = ViewIds.shape,
    enabled: Boolean = true,
    titleId: Int,
    shapes: Array<Shape> = Shape.entries.toTypedArray(),
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = enabled,
    labelResId = titleId,
    titleResIds = shapes.map { it.titleRes() }.toIntArray(),
    ids = shapes.map { it.optionId() }.toIntArray(),
    selectedId = (this?.takeIf { it in shapes } ?: shapes.first()).optionId(),
)

/** The option id that stands for a shape in the shape toggle. */
fun Shape.optionId(): Int = when (this) {
    Shape.CIRCLE -> ViewIds.shapeCircle
    Shape.SQUARE -> ViewIds.shapeSquare
    Shape.RECTANGLE -> ViewIds.shapeRectangle
}

private fun Shape.titleRes(): Int = when (this) {
    Shape.CIRCLE -> ResourceIds.shapeCircleTitle
    Shape.SQUARE -> ResourceIds.shapeSquareTitle
    Shape.RECTANGLE -> ResourceIds.shapeRectangleTitle
}

/**
 * The rows of one state (on or off) of a button: its header, the icon row (a tap opens the icon
 * picker) and the text colour row, which shows the light variant while editable.
 */
fun StyledButton.ButtonState.createButtonStateItem(
    headerId: Int,
    iconId: Int,
    textColorId: Int,
    isOn: Boolean,
    editable: Boolean,
): Array<ListItem> = arrayOf(
    ListItem.HeaderListItem(headerId, titleResId = if (isOn) ResourceIds.buttonStateOnTitle else ResourceIds.buttonStateOffTitle),
    ListItem.TitleSubtitleIconItem(iconId, titleResId = ResourceIds.buttonStateIconTitle, subtitle = iconName, icon = iconName),
    ListItem.TitleColorListItem(textColorId, titleResId = ResourceIds.buttonStateTextColorTitle, color = themeTextColor.getColor(editable)),
)
