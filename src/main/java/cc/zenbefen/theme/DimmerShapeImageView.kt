/*
 * Draws a shape whose fill rises from the bottom like a level gauge. A plain back layer sits under
 * a front layer wrapped in a ClipDrawable, and both are stacked in a LayerDrawable used as the
 * view's background. setProgressLevel sets the level of that stack, which passes it to both
 * layers, so the ClipDrawable shows only a bottom share of the front layer. The other setters
 * change the two layers' fill, stroke and oval or rectangle form, and they need applyAttributes to
 * have created the layers first.
 */
package cc.zenbefen.theme

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity

import cc.zenbefen.model.core.widget.weltera.tiles.Shape

import app.util2.DeviceUtils

import app.res3.IconShapeView

class DimmerShapeImageView : IconShapeView {

  /**
   * Stack of back shape and clipped front shape. Its level, 0 to 10000, decides how much of the
   * front is visible.
   */
  private lateinit var progressDrawable: LayerDrawable
  private lateinit var progressDrawableFront: GradientDrawable
  private lateinit var progressDrawableBack: GradientDrawable

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun applyAttributes(context: Context, attrs: AttributeSet?) {
    super.applyAttributes(context, attrs)

    progressDrawableFront = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
    }

    progressDrawableBack = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
    }

    // The front layer is clipped vertically from the bottom according to the drawable level
    progressDrawable = LayerDrawable(
      arrayOf<Drawable>(
        progressDrawableBack,
        ClipDrawable(progressDrawableFront, Gravity.BOTTOM, ClipDrawable.VERTICAL)
      )
    )

    // The stack replaces any background the parent set, so later colour changes must go through
    // the two layers.
    background = progressDrawable
  }

  override fun onShapeChanged(shape: Shape) {
    // Only CIRCLE gives ovals. SQUARE and every other shape fall back to rectangles for both
    // layers, so they stay the same outline.
    val drawableShape = if (shape === Shape.CIRCLE) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
    progressDrawableFront.shape = drawableShape
    progressDrawableBack.shape = drawableShape
  }

  fun setBackgroundStrokeColor(context: Context, color: Int) {
    // A width of -1 means not computed yet. The first stroke call fixes it at 1dp, and both layers
    // share it.
    if (strokeWidth == -1) {
      strokeWidth = DeviceUtils.dpToPxInt(1f, context)
    }
    progressDrawableBack.setStroke(strokeWidth, color)
  }

  fun setForegroundStrokeColor(context: Context, color: Int) {
    if (strokeWidth == -1) {
      strokeWidth = DeviceUtils.dpToPxInt(1f, context)
    }
    progressDrawableFront.setStroke(strokeWidth, color)
  }

  /**
   * Example: level 5000 reveals the lower half of the front layer, and 10000 shows all of it.
   */
  fun setProgressLevel(level: Int) {
    progressDrawable.level = level
    invalidate()
  }

  fun setShapeBackgroundColor(color: Int) {
    progressDrawableBack.setColor(color)
    invalidate()
  }

  fun setShapeForegroundColor(color: Int) {
    progressDrawableFront.setColor(color)
    invalidate()
  }

  /**
   * Starts at -1 until a stroke setter turns 1dp into pixels.
   */
  private var strokeWidth = -1
}
