package app.res

import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.weltera.TemplateLabel

/**
 * The font size row of a tile's text (small to extra large, with AUTO first when withAuto),
 * showing this size as the chosen one.
 */
fun createFontSizeText(
    fontSize: FontSize?,
    id: Int,
    titleRes: Int = ResourceIds.fontSizeTitle,
    withAuto: Boolean = false,
    isEnabled: Boolean = true,
): ListItem = ListItem.FontSizeSliderListItem(
    id = id,
    isEnabled = isEnabled,
    labelResId = titleRes,
    sizes = (if (withAuto) arrayOf(FontSize.AUTO) else emptyArray()) +
        arrayOf(FontSize.SMALL, FontSize.MEDIUM, FontSize.XMEDIUM, FontSize.LARGE, FontSize.XLARGE),
    fontSize = fontSize,
)

/**
 * The rows of one label slot of a labels tile: a header with the slot's title, the label (its
 * icon, name and whether the name shows) and its icon, name and value colours in the theme shown
 * (light or dark).
 */
fun TemplateLabel.createTemplateLabelItems(
    headerId: Int,
    title: String,
    labelId: Int,
    iconColorId: Int,
    nameColorId: Int,
    valueColorId: Int,
    isLight: Boolean,
    isEnabled: Boolean,
): Array<ListItem> = arrayOf(
    ListItem.HeaderListItem(headerId, title = title),
    LabelListItemDTO(true, icon, name, !isNameHidden).createLabelItem(labelId, isEnabled),
    themeIconColor.createColorItem(iconColorId, isLight, ResourceIds.labelIconColor, isEnabled),
    themeNameColor.createColorItem(nameColorId, isLight, ResourceIds.labelNameColor, isEnabled),
    themeValueColor.createColorItem(valueColorId, isLight, ResourceIds.labelValueColor, isEnabled),
)
