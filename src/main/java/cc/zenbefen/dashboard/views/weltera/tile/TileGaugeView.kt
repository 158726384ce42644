package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.theme.material.isViewInNightMode
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * The gauge tile's arc: a line of [SWEEP] degrees from [START] (just below the left end, over the
 * top, to just below the right end) coloured by the template's colour ramp, and an indicator at the
 * progress. Step ramps are drawn as hard-edged wedges (ArcRingPaint), other ramps as a sweep
 * gradient (SweepGradientPaint).
 */
class TileGaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    /** Thickness in percent of half the arc's radius, as the template holds it. */
    private var lineWidthPercent = 0
    private var colorRamp: ColorRamp? = null
    private var renderer: ArcBitmapRenderer? = null
    private var lineBitmap: Bitmap? = null

    /** -1 while no progress is shown. */
    private var percent = -1
    private var indicator = GaugeTileTemplate.TileGaugeIndicator.CIRCLE
    private var indicatorColor: ThemeColor? = null

    fun setLine(lineWidth: Int, ramp: ColorRamp) {
        lineWidthPercent = lineWidth
        colorRamp = ramp
        renderer = null
        invalidate()
    }

    fun setProgress(percent: Int, indicator: GaugeTileTemplate.TileGaugeIndicator?, color: ThemeColor?) {
        this.percent = percent.coerceIn(0, 100)
        this.indicator = indicator ?: GaugeTileTemplate.TileGaugeIndicator.CIRCLE
        indicatorColor = color
        invalidate()
    }

    fun clearProgress() {
        percent = -1
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        renderer = null
    }

    private fun strokeWidthFor(radius: Float): Float = radius / 2f * lineWidthPercent.coerceIn(1, 100) / 100f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ramp = colorRamp ?: return
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        if (contentWidth <= 0f || contentHeight <= 0f) return

        // The arc dips 10 degrees below the horizontal on each side, so its height is the radius
        // plus radius * sin(10°), and half a stroke above and below.
        val dip = sin(Math.toRadians(END_DIP)).toFloat()
        val strokeRatio = strokeWidthFor(1f)
        var radius = min(contentWidth / 2f, contentHeight / (1f + dip + strokeRatio * (1f - dip) / 2f))
        val stroke = strokeWidthFor(radius)
        radius -= stroke / 2f
        if (radius <= 0f) return
        val centerX = paddingLeft + contentWidth / 2f
        val centerY = paddingTop + stroke / 2f + radius
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        linePaint.strokeWidth = stroke

        val currentRenderer = renderer ?: createRenderer(ramp).also {
            renderer = it
            lineBitmap = it.renderBitmap(width, height, oval.left, oval.top, oval.right, oval.bottom, stroke)
        }
        // A single-colour step ramp has no wedges: the line takes that colour.
        ramp.themeColors.firstOrNull()?.let { linePaint.color = it.getColor(!isViewInNightMode()) }
        currentRenderer.configurePaint(linePaint, centerX, centerY)
        lineBitmap?.let { linePaint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        canvas.drawArc(oval, START, SWEEP, false, linePaint)

        if (percent < 0) return
        val angle = Math.toRadians((START + SWEEP * percent / 100f).toDouble())
        val x = centerX + radius * cos(angle).toFloat()
        val y = centerY + radius * sin(angle).toFloat()
        indicatorPaint.color = indicatorColor?.getColor(!isViewInNightMode()) ?: linePaint.color
        when (indicator) {
            GaugeTileTemplate.TileGaugeIndicator.CIRCLE -> {
                indicatorPaint.style = Paint.Style.FILL
                canvas.drawCircle(x, y, stroke * 0.75f, indicatorPaint)
            }
            GaugeTileTemplate.TileGaugeIndicator.LINE -> {
                // A radial bar across the whole stroke.
                indicatorPaint.style = Paint.Style.STROKE
                indicatorPaint.strokeCap = Paint.Cap.ROUND
                indicatorPaint.strokeWidth = stroke / 3f
                val half = stroke * 0.75f
                val dx = cos(angle).toFloat() * half
                val dy = sin(angle).toFloat() * half
                canvas.drawLine(x - dx, y - dy, x + dx, y + dy, indicatorPaint)
            }
        }
    }

    private fun createRenderer(ramp: ColorRamp): ArcBitmapRenderer {
        // The renderers hand this flag straight to ThemeColor.getColor, which takes "is light".
        val light = !isViewInNightMode()
        return when (ramp.mode) {
            ColorRamp.RampMode.STEP_START, ColorRamp.RampMode.STEP_END -> ArcRingPaint(ramp, light)
            else -> SweepGradientPaint(ramp, light)
        }
    }

    private companion object {
        const val START = 170f
        const val SWEEP = 200f
        const val END_DIP = 10.0
    }
}
