/*
 * Colors a super graph and each of its data streams with the theme primary color, or the secondary
 * fallback.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for SuperGraph — primary graph color and per-stream color. */
class SuperGraphStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException for any widget that is not a SuperGraph.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleSuperGraph(widget as SuperGraph, context)

    fun styleSuperGraph(widget: SuperGraph, context: Context) {
        val primary = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getSecondaryColor())
        widget.color = primary
        // Only streams already in dataStreams at this moment are changed, and with an empty list
        // only the graph color is set.
        widget.dataStreams.forEach { it.color = primary }
    }
}
