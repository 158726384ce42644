package app.res

import android.content.Context
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.controllers.ButtonType

/** The option id of a button type in a button's type row. */
fun ButtonType.optionId(): Int = when (this) {
    ButtonType.PUSH -> ViewIds.buttonTypePush
    ButtonType.SWITCH -> ViewIds.buttonTypeSwitch
    ButtonType.QR -> ViewIds.buttonTypeQr
    ButtonType.PAGE -> ViewIds.buttonTypePage
}

private fun ButtonType.titleRes(): Int = when (this) {
    ButtonType.PUSH -> ResourceIds.tileButtonPush
    ButtonType.SWITCH -> ResourceIds.tileButtonSwitch
    ButtonType.QR -> ResourceIds.buttonTypeQrTitle
    ButtonType.PAGE -> ResourceIds.tileTitlePage
}

/**
 * The type row of a button's settings: one option for each type the plan allows, this type chosen.
 */
fun createButtonTypeOptions(
    type: ButtonType,
    context: Context,
    viewId: Int,
    allowedButtonsArray: Array<ButtonType>,
): ListItem = ListItem.ToggleListItem2(
    id = viewId,
    labelResId = ResourceIds.titleMode,
    titles = allowedButtonsArray.map { context.getString(it.titleRes()) }.toTypedArray(),
    ids = allowedButtonsArray.map { it.optionId() }.toIntArray(),
    selectedId = type.optionId(),
)
