/*
 * Creates a widget of the requested type, prepares it, then hands it to the injected initializer
 * for theming.
 */
package app.weltera

import android.content.Context
import app.factory.WidgetInitializer
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.TargetIDWidget
import cc.zenbefen.model.core.widget.Widget

class WidgetFactory(private val themeProvider: WidgetInitializer = WidgetThemeProvider()) : app.factory.WidgetFactory {

    override fun createWidget(widgetType: WidgetType, context: Context): Widget {

        val widget = widgetType.createWidget()

        // Widgets that carry a target start with targetId -1 before init() runs.
        if (widget is TargetIDWidget) {
            widget.targetId = -1
        }

        widget.init()

        // Theming runs after init(), so the colors it writes are the last ones set before the
        // widget is returned.
        themeProvider.initWidget(widget, context)

        return widget
    }

}
