/*
 * Draws a theme-colored round LED: a filled circle, a highlight arc over its upper-left quarter,
 * and an outline only when the fill is almost transparent. onBoundsChange works out the center,
 * radius and arc rect and keeps them in fields that draw reads. A tint or color filter changes
 * only the fill paint.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors
import app.util2.DeviceUtils
import app.res3.ThemeAttrs

class LEDDrawable(context: Context) : Drawable() {

  private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = MaterialColors.getColor(context, ThemeAttrs.ledColor, Color.GREEN)
  }
  private val paintArc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = MaterialColors.getColor(context, ThemeAttrs.ledHighlightColor, ColorUtils.setAlphaComponent(-1, 170))
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND
    strokeWidth = DeviceUtils.dpToPx(2f, context)
    style = Paint.Style.STROKE
  }

  private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = MaterialColors.getColor(context, ThemeAttrs.ledStrokeColor, Color.LTGRAY)
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND
    strokeWidth = DeviceUtils.dpToPx(2f, context)
    style = Paint.Style.STROKE
  }

  private val arcRect = RectF()
  private var centerX = 0f
  private var centerY = 0f
  private var radius = 0f
  private var padding = DeviceUtils.dpToPx(3f, context)

  override fun draw(canvas: Canvas) {
    // The arc rect stays zero-width until onBoundsChange has run with a real size, so nothing is
    // drawn before that.
    if (arcRect.width() == 0f) {
      return
    }
    // With the fill almost invisible, the outline still shows where the LED is.
    if (paintFill.alpha < 5) {
      canvas.drawCircle(centerX, centerY, radius, paintStroke)
    }
    canvas.drawCircle(centerX, centerY, radius, paintFill)
    // The sweep runs clockwise from 180° to 270°, from the left of the circle to its top.
    canvas.drawArc(arcRect, 180f, 90f, false, paintArc)
  }

  /**
   * The outline paint keeps its own alpha.
   */
  override fun setAlpha(alpha: Int) {
    paintFill.alpha = alpha
    paintArc.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paintFill.setColorFilter(colorFilter)
    invalidateSelf()
  }

  override fun getOpacity() = PixelFormat.TRANSLUCENT

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)

    val width = bounds.width()
    val height = bounds.height()

    centerX = bounds.left + width / 2.0f
    centerY = bounds.top + height / 2.0f

    val size = minOf(width, height)
    // For 48x60 bounds, size is 48 and radius is 20. The arc then sits 3dp inside that circle.
    radius = size * 5 / 12.0f

    val arcRadius = radius - padding
    arcRect.left = centerX - arcRadius
    arcRect.right = centerX + arcRadius
    arcRect.top = centerY - arcRadius
    arcRect.bottom = centerY + arcRadius
  }

  override fun setTint(tintColor: Int) {
    super.setTint(tintColor)
    setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP))
  }

  override fun setTintList(tint: ColorStateList?) {
    super.setTintList(tint)

    // The color for the empty state set is used. A null or transparent tint leaves the current
    // filter as it is.
    val color = tint?.getColorForState(IntArray(0), Color.TRANSPARENT) ?: 0
    if (color != 0) {
      setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
    }
  }
}
