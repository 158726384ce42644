/*
 * Describes a resize handle: a mutable position, a rectangle centred on the origin and a line
 * segment relative to that origin. create sizes both from a Gravity position. TOP and BOTTOM are
 * one case, and every other value falls into the vertical case.
 */
package cc.zenbefen.dashboard

import android.graphics.RectF
import android.view.Gravity

data class ResizeAnchor(
    var x: Float,
    var y: Float,
    val drawRect: RectF,
    val drawLineX1: Float,
    val drawLineY1: Float,
    val drawLineX2: Float,
    val drawLineY2: Float
) {

    companion object {
        // Top and bottom anchors get a wide, flat rect and a horizontal line; others a tall rect and a vertical line
        fun create(anchorSize: Int, anchorThickness: Int, position: Int): ResizeAnchor {
            val rectWidth: Int
            val rectHeight: Int
            var drawLineX1 = 0
            var drawLineX2 = 0
            var drawLineY1 = 0
            var drawLineY2 = 0

            // For anchorSize 40, thickness 6 and TOP, the rect spans (-20,-10) to (20,10) and the
            // line runs from x -3 to 3 at y 0.
            when (position) {
                Gravity.TOP, Gravity.BOTTOM -> {
                    rectWidth = anchorSize
                    rectHeight = anchorSize / 2
                    // Integer division truncates toward zero, so an odd thickness such as 7 gives
                    // -3 to 4, one unit off centre.
                    drawLineX1 = -anchorThickness / 2
                    drawLineX2 = drawLineX1 + anchorThickness
                }
                else -> {
                    rectWidth = anchorSize / 2
                    rectHeight = anchorSize
                    drawLineY1 = -anchorThickness / 2
                    drawLineY2 = drawLineY1 + anchorThickness
                }
            }

            // Dividing by 2f keeps half units, so an odd size such as 41 gives edges at ±20.5.
            val rect = RectF(
                -rectWidth / 2f,
                -rectHeight / 2f,
                rectWidth / 2f,
                rectHeight / 2f
            )

            // x and y start at 0 and are mutable; the rect and line coordinates stay relative to
            // the origin.
            return ResizeAnchor(
                0f,
                0f,
                rect,
                drawLineX1.toFloat(),
                drawLineY1.toFloat(),
                drawLineX2.toFloat(),
                drawLineY2.toFloat()
            )
        }
    }

}
