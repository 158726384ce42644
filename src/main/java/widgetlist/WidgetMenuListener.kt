package widgetlist

import cc.zenbefen.model.core.enums.WidgetType

/**
 * What the widget menus ask of the screen that hosts them.
 */
interface WidgetMenuListener {
    fun onWidgetTypeSelected(widgetType: WidgetType)

    /**
     * Opens the documentation of the widget type, titled by its name.
     */
    fun openWidgetHelp(widgetType: WidgetType, title: String)
}
