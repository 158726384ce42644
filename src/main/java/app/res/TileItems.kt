package app.res

import android.content.Context
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.controllers.ButtonType
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape

/**
 * The icon row of a tile template's design list: the template's icon, which a tap opens in the
 * icon picker. Disabled while the theme being shown is not the one being edited.
 */
fun TileTemplate.createIconItem(selected: Boolean = true): ListItem = ListItem.TitleSubtitleIconItem(
    id = ViewIds.viewR1,
    isEnabled = selected,
    titleResId = ResourceIds.tileIconTitle,
    icon = iconName,
)

/** The icon row of a tile's settings list (the same row as [createIconItem], under its own id). */
fun TileTemplate.createTileIconItem(): ListItem = ListItem.TitleSubtitleIconItem(
    id = ViewIds.tileIcon,
    titleResId = ResourceIds.tileIconTitle,
    icon = iconName,
)

/** The header over a tile's data stream rows. */
fun TileTemplate.createDataStreamTitleItem(): ListItem = ListItem.LabelListItem(
    id = ViewIds.tileDataStreamHeader,
    textResId = ResourceIds.dataStreamTitle,
)

/**
 * The row naming what the tile does with its data streams (its mode, with the mode's description);
 * a tap asks the host to edit the template.
 */
fun TileTemplate.createDataStreamTypeItem(context: Context): ListItem = ListItem.TitleSubtitleListItem(
    id = ViewIds.tileDataStream,
    title = context.getString(mode.title),
    subtitle = context.getString(mode.description),
)

/**
 * The interaction row of a button or dimmer tile: one option for each interaction offered, the
 * template's own one chosen.
 */
fun TileTemplate.interactionListItem(
    interaction: Array<Interaction>,
    id: Int = ViewIds.interaction,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    labelResId = ResourceIds.tileInteractionTitle,
    titleResIds = interaction.map { it.modeTitleResId }.toIntArray(),
    ids = interaction.map { it.optionId }.toIntArray(),
    selectedId = (this.interaction ?: interaction.first()).optionId,
)

/** The option id of an interaction in the interaction row. */
val Interaction.optionId: Int
    get() = when (this) {
        Interaction.BUTTON -> ViewIds.interactionButton
        Interaction.STEP -> ViewIds.interactionStep
        Interaction.PAGE -> ViewIds.interactionPage
    }

/**
 * The push/switch row of a button tile: one option for each type offered, this type chosen.
 */
fun ButtonType.buttonTypeListItem(
    context: Context,
    buttonTypes: Array<ButtonType>,
    id: Int = ViewIds.buttonMode,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    label = context.getString(ResourceIds.titleMode),
    titles = buttonTypes.map { context.getString(if (it == ButtonType.PUSH) ResourceIds.tileButtonPush else ResourceIds.tileButtonSwitch) }
        .toTypedArray(),
    ids = buttonTypes.map { if (it == ButtonType.PUSH) ViewIds.buttonModePush else ViewIds.buttonModeSwitch }.toIntArray(),
    selectedId = if (this == ButtonType.PUSH) ViewIds.buttonModePush else ViewIds.buttonModeSwitch,
)

/** A colour row: the colour under its title, which a tap opens in the colour picker. */
fun createColorItem(color: Int, id: Int, title: Int, enabled: Boolean = true): ListItem = ListItem.TitleColorListItem(
    id = id,
    isEnabled = enabled,
    titleResId = title,
    color = color,
)

/**
 * The row of a theme colour: the colour of the theme variant being shown (light or dark), which a
 * tap opens in the colour picker.
 */
fun ThemeColor.createColorItem(
    id: Int,
    isLight: Boolean = true,
    titleRes: Int = ResourceIds.colorTitle,
    enabled: Boolean = true,
): ListItem = createThemeColorItem(this, id, isLight, titleRes, enabled)

/** The background shape row of an icon tile: square or circle, this shape chosen. */
fun Shape?.createShapeItem(
    isEditable: Boolean = true,
    titleRes: Int = ResourceIds.tileShapeTitle,
    id: Int = ViewIds.shapeGroup,
): ListItem = (if (this == Shape.SQUARE) Shape.SQUARE else Shape.CIRCLE)
    .createShapeOptions(id, isEditable, titleRes, arrayOf(Shape.SQUARE, Shape.CIRCLE))

/** The editable label row of a tile (its text and whether the tile shows it). */
fun LabelListItemDTO.createLabelItem(id: Int, enabled: Boolean = true): ListItem = ListItem.WidgetLabelListItem(
    id = id,
    isEnabled = enabled,
    value = this,
)

/** The tile template's name (the template list of a mode without its own editor). */
fun TileTemplate.createTemplateNameItem(): ListItem = ListItem.LabelListItem(
    id = ViewIds.templateTitle,
    text = name,
)

/** The template's icon with its tile mode; a tap asks the host to pick another mode. */
fun TileTemplate.createTemplateIconItem(context: Context): ListItem = ListItem.TitleSubtitleIconItem(
    id = ViewIds.tileItemId,
    title = context.getString(mode.title),
    subtitle = context.getString(mode.description),
    icon = iconName,
)
