package app.res

import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream

/**
 * The data stream row of a widget's settings list: its label over the chosen stream's name (label,
 * else alias), or over "None" while the widget has no stream, with an optional description under
 * it (whose links can be tapped when linksClickable). A tap on the row opens the stream picker.
 */
fun DataStream?.createDataStreamItem(
    id: Int,
    labelResId: Int = ResourceIds.dataStreamLabel,
    label: CharSequence? = null,
    description: CharSequence? = null,
    linksClickable: Boolean = false,
    isVisible: Boolean = true,
    isEnabled: Boolean = true,
): ListItem = ListItem.FullBlockListItem(
    id = id,
    isEnabled = isEnabled,
    labelResId = if (label == null) labelResId else -1,
    label = label,
    title = this?.dataStreamLabel(),
    emptyTitleResId = ResourceIds.dataStreamNone,
    subtitle = description,
    linksClickable = linksClickable,
    isVisible = isVisible,
)
