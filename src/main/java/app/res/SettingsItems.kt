package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.ThemeColor

/**
 * The row of a widget's theme colour in its settings list: the colour of the theme variant being
 * edited (light or dark), which a tap on the row opens in the colour picker.
 */
fun createThemeColorItem(
    themeColor: ThemeColor,
    id: Int,
    isLight: Boolean,
    titleRes: Int = ResourceIds.colorTitle,
    enabled: Boolean = true,
): ListItem = ListItem.TitleColorListItem(
    id = id,
    isEnabled = enabled,
    titleResId = titleRes,
    color = themeColor.getColor(isLight),
)

/**
 * The alignment row of a text (left, middle, right), showing this alignment as the chosen one
 * (the row of [createTextAlignmentItem] with all three).
 */
fun TextAlignment?.toAlignmentListItem(
    id: Int,
    titleRes: Int,
    enabled: Boolean = true,
): ListItem = createTextAlignmentItem(this, id, titleRes, arrayOf(TextAlignment.LEFT, TextAlignment.MIDDLE, TextAlignment.RIGHT), enabled)

/**
 * The font size row of a widget's text (small to extra large), showing this size as the chosen one
 * (the row of [createFontSizeText] without AUTO).
 */
fun FontSize?.createFontSizeSelector(
    id: Int,
    enabled: Boolean = true,
    titleRes: Int = ResourceIds.fontSizeTitle,
): ListItem = createFontSizeText(this, id, titleRes, isEnabled = enabled)
