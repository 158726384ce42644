/*
 * Implementers must supply bindWidget, and initWidget only delegates to it unless overridden.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget

interface WidgetActions {

    fun initWidget(widget: Widget, context: Context) {
        bindWidget(widget, context)
    }
    fun bindWidget(widget: Widget, context: Context)

}
