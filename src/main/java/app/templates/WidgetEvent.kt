/*
 * Tells what happened to a widget: it was created, updated, or deleted by id with an optional
 * Widget and a header flag; Nothing means no event.
 */
package app.templates

import cc.zenbefen.model.core.widget.Widget

sealed class WidgetEvent {
    data class Created(val widget: Widget) : WidgetEvent()
    data class Deleted(val widgetId: Int, val widget: Widget?, val header: Boolean) : WidgetEvent()
    data class Updated(val widget: Widget) : WidgetEvent()
    data object Nothing : WidgetEvent() {
        override fun toString() = "Nothing"
    }
}
