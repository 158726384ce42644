/*
 * Replaces the combined chart's default renderers with a line renderer and a bar renderer that
 * draw custom highlights, and lets one color ramp drive both.
 */
package app.chart

import cc.zenbefen.model.core.widget.displays.ColorRamp
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class CombinedHighlightRenderer(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Assigned only in createRenderers, so calling applyColorRamp before that, or after it ran
     * with no chart, throws because these are lateinit.
     */
    private lateinit var lineRenderer: LineHighlightRenderer
    private lateinit var barRenderer: HighlightBarRenderer

    fun applyColorRamp(colorRamp: ColorRamp, lower: Float = 0f, upper: Float = 1f, lightTheme: Boolean = true) {
        // One renderer instance is shared, so line and bar colors come from the same ramp and
        // bounds.
        val colorRenderer = ColorRendererFactory.createRenderer(colorRamp, lower, upper, lightTheme)
        lineRenderer.colorizer = colorRenderer
        barRenderer.setColorProvider(colorRenderer)
    }

    override fun createRenderers() {
        mRenderers.clear()

        (mChart.get() as CombinedChart?)?.let {
            lineRenderer = LineHighlightRenderer(it, mAnimator, mViewPortHandler)
            barRenderer = HighlightBarRenderer(it, mAnimator, mViewPortHandler)

            // The line renderer is added before the bar renderer, and the list order is the order
            // the renderers are called in.
            mRenderers.add(lineRenderer)
            mRenderers.add(barRenderer)
        }
    }
}
