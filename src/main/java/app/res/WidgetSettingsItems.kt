package app.res

import app.listitem.ListItem
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.ThemeColor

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
