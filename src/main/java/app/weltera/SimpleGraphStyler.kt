/*
 * Styles a simple graph. Its title and summary take the theme's offBackground color, and its graph
 * takes a color ramp built from the primary color, both falling back to the secondary color.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for SimpleGraph — title/summary color and graph color ramp. */
class SimpleGraphStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * Throws ClassCastException for any widget that is not a SimpleGraph.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleSimpleGraph(widget as SimpleGraph, context)

    fun styleSimpleGraph(widget: SimpleGraph, context: Context) {
        val offColor = MaterialColors.getColor(context, ThemeAttrs.offBackground, ThemeColors.getSecondaryColor())
        widget.titleColor.set(offColor)
        widget.summaryColor.set(offColor)
        val primary = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getSecondaryColor())
        // A new ColorRamp is built from the single primary color on every bind, and it replaces
        // whatever ramp the graph held.
        widget.graphColor = ColorRamp(primary)
    }
}
