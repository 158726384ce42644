/*
 * Creates a ThemeImageView for HeaderImage widgets and rebinds an existing one by calling set with
 * the widget, so all image choice, scaling and loading happen inside ThemeImageView. Other widget
 * types get null or no change.
 */
package app.text

import android.view.View
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import app.widget.WidgetBinder
import app.widget.WidgetContainer

internal class ImageViewFactory : WidgetBinder {
    override fun createView(
        layout: WidgetContainer,
        widget: Widget,
    ): View? {
        if (widget !is HeaderImage) {
            return null
        }
        return ThemeImageView(layout.context).apply {
            set(widget)
        }
    }

    override fun bindView(
        layout: WidgetContainer,
        widgetView: View,
        widget: Widget,
    ) {
        if (widget !is HeaderImage) {
            return
        }
        (widgetView as? ThemeImageView)?.set(widget)
    }
}
