package app.res

import app.widget.holder.WidgetItem
import cc.zenbefen.model.core.enums.WidgetType

/**
 * The widget menus' entry for a widget type. The type's ordinal is both its id and its stable
 * position, so an entry keeps its identity across menus and rebuilds.
 */
fun createWidgetTypeInfo(widgetType: WidgetType): WidgetItem =
    WidgetItem(widgetType.ordinal, widgetType.ordinal, widgetType)
