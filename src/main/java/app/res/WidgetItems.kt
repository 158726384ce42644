package app.res

import app.widget.holder.WidgetItem
import cc.zenbefen.model.core.enums.WidgetType
import com.zenbefen.android.R

/**
 * The widget menus' entry for a widget type: its icon (the drawable widget_type_<type>, one id a
 * type, so an entry keeps its identity across menus and rebuilds) and its title.
 */
fun createWidgetTypeInfo(widgetType: WidgetType): WidgetItem = WidgetItem(
    R.drawable::class.java.getField("widget_type_" + widgetType.name.lowercase()).getInt(null),
    widgetType.titleResId,
    widgetType
)
