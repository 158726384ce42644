/*
 * A FrameLayout that forwards its enabled state to its children and can force them into squares.
 * When shape is SQUARE or CIRCLE, onMeasure first measures normally and then re-measures each
 * child at the largest square that fits inside the padding. Changing shape asks for a new layout,
 * which applies the new rule.
 */
package cc.zenbefen.theme


import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.view.children

import cc.zenbefen.model.core.widget.weltera.tiles.Shape

class ShapeChildrenLayout : FrameLayout {

  /**
   * Setting the same value again does nothing.
   */
  var shape = Shape.RECTANGLE
    set(value) {
      if (field != value) {
        field = value

        // A change made during a layout pass skips requestLayout.
        if (!isInLayout) {
          requestLayout()
        }
      }
    }

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // Only direct children are updated.
    children.forEach { it.isEnabled = enabled }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Square and circle shapes measure every child as an exact square
    if (isSquareOrCircle(shape)) {
      // Example: 200x120 with padding 10 on each side gives min(180, 100) = 100, so each child is
      // 100x100. The layout keeps its own measured size.
      val childSize: Int = minOf(
        measuredWidth - paddingStart - paddingEnd,
        measuredHeight - paddingTop - paddingBottom
      )
      children.forEach {
        it.measure(
          MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY)
        )
      }
    }
  }

  companion object {

    private fun isSquareOrCircle(shape: Shape): Boolean {
      return shape === Shape.SQUARE || shape === Shape.CIRCLE
    }
  }
}
