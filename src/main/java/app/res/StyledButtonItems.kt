package app.res

import android.content.Context
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.controllers.StyledButton

/** The option id of an icon position in a styled button's icon row. */
fun StyledButton.ButtonIconStyle.optionId(): Int = when (this) {
    StyledButton.ButtonIconStyle.NONE -> ViewIds.iconStyleNone
    StyledButton.ButtonIconStyle.START -> ViewIds.iconStyleStart
    StyledButton.ButtonIconStyle.END -> ViewIds.iconStyleEnd
}

private fun StyledButton.ButtonIconStyle.titleRes(): Int = when (this) {
    StyledButton.ButtonIconStyle.NONE -> ResourceIds.iconStyleNoneTitle
    StyledButton.ButtonIconStyle.START -> ResourceIds.iconStyleStartTitle
    StyledButton.ButtonIconStyle.END -> ResourceIds.iconStyleEndTitle
}

/**
 * The icon row of a styled button's settings: no icon, or the icon before or after the text, this
 * one chosen (no icon while unset).
 */
fun StyledButton.ButtonIconStyle?.createIconStyleOptions(
    id: Int,
    isSelectedProvisionedDevice: Boolean,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = isSelectedProvisionedDevice,
    labelResId = ResourceIds.iconStyleTitle,
    titleResIds = StyledButton.ButtonIconStyle.values().map { it.titleRes() }.toIntArray(),
    ids = StyledButton.ButtonIconStyle.values().map { it.optionId() }.toIntArray(),
    selectedId = (this ?: StyledButton.ButtonIconStyle.NONE).optionId(),
)

/** The state's label: "Off" or "On", with the stream's value for it when there is a stream. */
private fun stateLabel(context: Context, isOn: Boolean, dataStream: DataStream?): String {
    val title = context.getString(if (isOn) ResourceIds.buttonStateOnTitle else ResourceIds.buttonStateOffTitle)
    val stream = dataStream ?: return title
    return "$title (${if (isOn) stream.widgetMax else stream.widgetMin})"
}

/**
 * The row of one state (off or on) of a styled button with an icon: its icon (a tap opens the icon
 * picker), its text and its text colour (the light variant while editable), under the state's label.
 */
fun createButtonStateRangeItem(
    state: StyledButton.ButtonState,
    context: Context,
    id: Int,
    iconId: Int,
    textId: Int,
    textColorId: Int,
    isOn: Boolean,
    dataStream: DataStream?,
    isVisible: Boolean,
    editable: Boolean,
): ListItem = ListItem.TextInputColorListItem(
    id = id,
    label = stateLabel(context, isOn, dataStream),
    colorId = textColorId,
    color = state.themeTextColor.getColor(editable),
    iconId = iconId,
    icon = state.iconName,
    textId = textId,
    value = state.text,
    isVisible = isVisible,
)

/**
 * The row of one state of a styled button without an icon: its text and text colour under the
 * state's label.
 */
fun createButtonStateValueItem(
    state: StyledButton.ButtonState,
    context: Context,
    textId: Int,
    textColorId: Int,
    isOn: Boolean,
    dataStream: DataStream?,
    isVisible: Boolean,
    editable: Boolean,
): ListItem = ListItem.TextInputColorListItem2(
    id = textId,
    label = stateLabel(context, isOn, dataStream),
    colorId = textColorId,
    color = state.themeTextColor.getColor(editable),
    value = state.text,
    isOptional = true,
    isVisible = isVisible,
)
