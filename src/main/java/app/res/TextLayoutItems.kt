package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.HorizontalAlignment
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.model.core.enums.VerticalAlignment
import com.zenbefen.android.R

/**
 * The text style row of a widget's settings, showing this style; a tap on it opens the style
 * picker.
 */
fun TextStyle?.createTextStyleItem(
    id: Int,
    enabled: Boolean = true,
    titleRes: Int = ResourceIds.text_style,
): ListItem = ListItem.TextStyleListItem(id = id, isEnabled = enabled, titleResId = titleRes, textStyle = this)

/** The horizontal alignment row (start, center, end), showing this alignment as the chosen one. */
fun HorizontalAlignment?.createHorizontalAlignmentItem(
    id: Int,
    enabled: Boolean = true,
    titleRes: Int = R.string.widget_settings_horizontal_alignment,
): ListItem = ListItem.HorizontalAlignmentListItem(
    id = id,
    isEnabled = enabled,
    titleResId = titleRes,
    alignments = HorizontalAlignment.values(),
    horizontalAlignment = this,
)

/** The vertical alignment row (top, center, bottom), showing this alignment as the chosen one. */
fun VerticalAlignment?.createVerticalAlignmentItem(
    id: Int,
    enabled: Boolean = true,
    titleRes: Int = R.string.widget_settings_vertical_alignment,
): ListItem = ListItem.VerticalAlignmentListItem(
    id = id,
    isEnabled = enabled,
    titleResId = titleRes,
    alignments = VerticalAlignment.values(),
    verticalAlignment = this,
)
