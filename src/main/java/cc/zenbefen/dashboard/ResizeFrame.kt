/*
 * Keeps a widget's draw rectangle and four edge anchors, and turns each anchor into a rectangle
 * placed on the matching edge of that draw rectangle. The four edge getters all fill and return
 * one shared frameRect, so a rect from one getter changes when another getter is read. Read or
 * copy each result before asking for the next edge. alignToDrawRect moves the anchors' x/y to the
 * edge midpoints, so drawRect must hold real bounds before it is called.
 */
package cc.zenbefen.dashboard

import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import cc.zenbefen.model.utils.widget.ResizeSupport
import cc.zenbefen.theme.material.dpToPx

data class ResizeFrame(
    val drawRect: Rect,
    var support: ResizeSupport,
    val left: ResizeAnchor,
    val right: ResizeAnchor,
    val top: ResizeAnchor,
    val bottom: ResizeAnchor,
) {

  /**
   * Each edge getter recomputes the shared frameRect from the current drawRect on every read, so
   * the result follows later changes to drawRect.
   */
  val bottomRect: RectF
    get() {
      layoutEdge(bottom, Gravity.BOTTOM)
      return frameRect
    }

  val leftRect: RectF
    get() {
      layoutEdge(left, Gravity.LEFT)
      return frameRect
    }

  val rightRect: RectF
    get() {
      layoutEdge(right, Gravity.RIGHT)
      return frameRect
    }

  val topRect: RectF
    get() {
      layoutEdge(top, Gravity.TOP)
      return frameRect
    }

  /**
   * For drawRect (0,0,100,40) this puts left at (0,20), right at (100,20), top at (50,0) and
   * bottom at (50,40).
   */
  fun alignToDrawRect() {
    left.x = drawRect.left.toFloat()
    left.y = drawRect.centerY().toFloat()
    right.x = drawRect.right.toFloat()
    right.y = drawRect.centerY().toFloat()
    top.x = drawRect.centerX().toFloat()
    top.y = drawRect.top.toFloat()
    bottom.x = drawRect.centerX().toFloat()
    bottom.y = drawRect.bottom.toFloat()
  }

  /**
   * A single reusable rect, so reading an edge getter allocates nothing.
   */
  private val frameRect = RectF()

  // Places the anchor's rect on the given edge of drawRect and grows it by 16dp on each side.
  private fun layoutEdge(anchor: ResizeAnchor, gravity: Int) {
    frameRect.also {
      // The anchor's own drawRect works as an offset from the edge point: for LEFT with
      // drawRect.left 100, centerY 50 and anchor rect (-10,-10,10,10), the result is
      // (90,40,110,60) before the inset.
      when (gravity) {
        Gravity.LEFT -> {
          it.left = drawRect.left + anchor.drawRect.left
          it.right = drawRect.left + anchor.drawRect.right
          it.top = drawRect.centerY() + anchor.drawRect.top
          it.bottom = drawRect.centerY() + anchor.drawRect.bottom
        }
        Gravity.RIGHT -> {
          it.left = drawRect.right + anchor.drawRect.left
          it.right = drawRect.right + anchor.drawRect.right
          it.top = drawRect.centerY() + anchor.drawRect.top
          it.bottom = drawRect.centerY() + anchor.drawRect.bottom
        }
        Gravity.TOP -> {
          it.left = drawRect.centerX() + anchor.drawRect.left
          it.right = drawRect.centerX() + anchor.drawRect.right
          it.top = drawRect.top + anchor.drawRect.top
          it.bottom = drawRect.top + anchor.drawRect.bottom
        }
        Gravity.BOTTOM -> {
          it.left = drawRect.centerX() + anchor.drawRect.left
          it.right = drawRect.centerX() + anchor.drawRect.right
          it.top = drawRect.bottom + anchor.drawRect.top
          it.bottom = drawRect.bottom + anchor.drawRect.bottom
        }
      }
      // The negative inset pushes every side outward: at 2x density it is -32px, so (90,40,110,60)
      // becomes (58,8,142,92).
      val inset = -dpToPx(16f)
      it.inset(inset, inset)
    }
  }

  /**
   * Returns a string representation of the object.
   */
  override fun toString(): String {
    return "ResizeFrame(drawRect=$drawRect, support=$support, left=$left, right=$right, top=$top, bottom=$bottom)"
  }

  companion object {

    /**
     * The frame starts with an empty drawRect and ResizeSupport.BOTH, and each anchor comes from
     * ResizeAnchor.create with its own gravity.
     */
    @JvmStatic
    fun create(width: Int, height: Int) = ResizeFrame(
      drawRect = Rect(),
      support = ResizeSupport.BOTH,
      left = ResizeAnchor.create(width, height, Gravity.LEFT),
      right = ResizeAnchor.create(width, height, Gravity.RIGHT),
      top = ResizeAnchor.create(width, height, Gravity.TOP),
      bottom = ResizeAnchor.create(width, height, Gravity.BOTTOM),
    )
  }
}
