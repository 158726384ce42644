/*
 * Gives an icon view a rounded-shape background whose colour and stroke can be set. A single
 * GradientDrawable becomes the background in applyAttributes. It is an oval for CIRCLE and a
 * rectangle for every other shape.
 */
package cc.zenbefen.theme

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import cc.zenbefen.model.core.widget.weltera.tiles.Shape

import app.util2.DeviceUtils

import app.res3.IconShapeView

class ShapeImageView : IconShapeView {
  private lateinit var iconBgDrawable: GradientDrawable

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun applyAttributes(context: Context, attrs: AttributeSet?) {
    super.applyAttributes(context, attrs)

    iconBgDrawable = GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
    }

    background = iconBgDrawable
  }

  override fun onShapeChanged(shape: Shape) {
    // Only CIRCLE gives an oval.
    iconBgDrawable.shape = if (shape === Shape.CIRCLE) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
  }

  /**
   * The colour is applied to the shape drawable, so the background keeps its form instead of being
   * swapped for a plain colour.
   */
  override fun setBackgroundColor(color: Int) {
    iconBgDrawable!!.setColor(color)
  }

  fun setStroke(color: Int) {
    // A width of -1 means not computed. The first call fixes the stroke at 1dp in pixels.
    if (strokeWidth == -1) {
      strokeWidth = DeviceUtils.dpToPxInt(1f, context)
    }
    iconBgDrawable!!.setStroke(strokeWidth, color)
  }

  private var strokeWidth = -1
}
