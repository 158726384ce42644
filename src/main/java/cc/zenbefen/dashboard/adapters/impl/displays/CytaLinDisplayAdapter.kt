/*
 * Binds a CytaLin widget's model onto a CytaLinView that draws a color ramp with a current value.
 * bindContent must run before bindWidget, because it looks up the view and stores it in the field
 * that bindWidget reads. onRecycle clears that field, after which bindWidget still calls the base
 * adapter but leaves the view untouched. bindWidget turns the ramp's 0..1 positions into data
 * values and passes them, with the formatted reading, to the view.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.cytalin.CytaLinView
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin

/**
 * Adapter for displaying Gradient Ramp Widget.
 */
class CytaLinDisplayAdapter : BaseWidgetAdapter(LayoutIds.widgetCytaLin) {

    /**
     * Set in bindContent and cleared in onRecycle; every use goes through a safe call, so it does
     * nothing while unbound.
     */
    private var cytaLinView: CytaLinView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        // Shadows the parameter with the cast type; a widget that is not a CytaLin throws
        // here.
        val widget = widget as CytaLin
        val pinStream = mapPinStream(widget)
        cytaLinView?.apply {
            fontSize = widget.fontSize
            setTextColor(widget.themeBottomLabelColor)
            val colorRamp = widget.colorRamp
            val min = widget.getRealMin(pinStream)
            val dataMax = widget.getRealMax(pinStream)
            val delta = widget.getProgressMax(pinStream)
            // Each ramp position is scaled by the span and shifted by the minimum: with min 10 and
            // span 40, positions 0, 0.5 and 1 become 10, 30 and 50.
            val positions = colorRamp.getPositions()
                .map { (min + delta * it).toFloat() }
                .toFloatArray()

            setRamp(
                colorRamp,
                positions,
                widget.bottomLabel,
                widget.isShowMinMaxEnabled
            )

            val progress = widget.getProgressValue(pinStream)
            // Without a pin stream, the value is formatted with no fraction digits.
            setValue(
                progress,
                min.toFloat(),
                dataMax.toFloat(),
                widget.getFormattedValueNonNull(pinStream),
                pinStream?.decimalsFormat?.localeDecimalFormat
                    ?: DecimalsFormat.NO_FRACTION.localeDecimalFormat
            )
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        cytaLinView = view.findViewById(ViewIds.cytaLinView)
    }

    override fun onRecycle(view: View) {
        cytaLinView = null
    }

    companion object RampCompanion {
        // Explicit ramp values, or colors spread evenly over 0..1
        private fun ColorRamp.getPositions(): FloatArray {
            return if (values != null) {
                values!!
            } else {
                colors?.let {
                    when (it.size) {
                        0 -> floatArrayOf()
                        // A single color sits at the top of the ramp, at position 1.
                        1 -> floatArrayOf(1f)
                        else -> {
                            val result = FloatArray(it.size)
                            // This is the step between neighbouring colors; for three colors it is
                            // 0.5, which gives positions 0, 0.5 and 1.
                            val delta = 1f / (it.size - 1)
                            result[0] = 0f
                            result[it.size - 1] = 1f
                            for (idx in it.size - 1 downTo 1) {
                                result[idx] = idx * delta
                            }
                            result
                        }
                    }
                } ?: floatArrayOf()
            }
        }
    }
}
