package app.widget

import android.view.View
import cc.zenbefen.model.core.widget.Widget

/**
 * Builds the view of one header box widget inside a [WidgetContainer] and binds later values of
 * the same widget to it. A binder returns null for widget types it does not draw.
 */
interface WidgetBinder {

    fun createView(layout: WidgetContainer, widget: Widget): View?

    fun bindView(layout: WidgetContainer, widgetView: View, widget: Widget)
}
