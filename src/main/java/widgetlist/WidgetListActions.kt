package widgetlist

import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.model.core.widget.Widget

/**
 * What the widget canvas asks of the screen that hosts it.
 */
interface WidgetListActions {
    /**
     * Opens the settings of the template, page or group being edited.
     */
    fun openPageEditor()

    /**
     * Opens the design of the tile template (its data streams), or the group template.
     */
    fun openTemplateEditor()

    fun openPageList()

    /**
     * Opens the settings screen of a widget on the canvas.
     */
    fun onWidgetEdit(widget: Widget)

    /**
     * The canvas changed, so the widget menu can tell which sizes still fit.
     */
    fun updateMenuLayout(dashboardLayout: EditableWidgetsDashboardLayout)

    fun returnTabId(tabId: Int)
}
