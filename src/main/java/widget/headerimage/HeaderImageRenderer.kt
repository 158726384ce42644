/*
 * Supplies header image views to the widget container. A HeaderImage widget gets a new
 * HeaderImageView filled from it, and rebinding pushes the widget into the existing view.
 */
package widget.headerimage

import android.view.View
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import app.widget.WidgetBinder
import app.widget.WidgetContainer

class HeaderImageRenderer : WidgetBinder {

    override fun createView(layout: WidgetContainer, widget: Widget): View? {
        return when (widget) {
            is HeaderImage -> {
                val view = HeaderImageView(layout.context)
                view.set(widget)
                view
            }

            else -> null
        }
    }

    override fun bindView(layout: WidgetContainer, widgetView: View, widget: Widget) {
        // Widgets that are not HeaderImage, and views of another type, are left untouched.
        if (widget !is HeaderImage) return
        (widgetView as? HeaderImageView)?.set(widget)
    }
}
