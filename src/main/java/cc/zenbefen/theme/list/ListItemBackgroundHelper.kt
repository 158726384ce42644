/*
 * Builds a list row background from two layers: a Material shape that fills the row with the
 * themed colour, and a stroke drawable that outlines it with 1 dp lines. A corner mode from 1 to 6
 * decides which corners of the theme's shape stay rounded and which edges the stroke draws. The
 * constructor reads the theme and applies mode 5, which hides the stroke. After that,
 * setCornerMode pushes a new mode to both layers, and every drawable returned by
 * createLayerDrawable shares those layers.
 */
package cc.zenbefen.theme.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.ColorIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.util2.DeviceUtils

internal class ListItemBackgroundHelper(context: Context, attrs: AttributeSet?) {

    /**
     * Corner sizes as read from the theme. Each mode derives the fill's model from this value, and
     * modes 4 and 5 replace it with a copy of itself.
     */
    private var shapeAppearance: ShapeAppearanceModel
    private val strokeDrawable: StrokeDrawable
    private val shapeDrawable: MaterialShapeDrawable
    /**
     * The last mode applied. It starts at 5, so no outline is drawn until another mode is set.
     */
    private var cornerMode = 5

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            Styleable.ListItemBackground,
            ThemeAttrs.listItemBackgroundStyle,
            StyleRes.Widget_ListItemBackground
        )
        val fillColors =
            array.getColorStateList(Styleable.ListItemBackground_fillColor)

        val builder =
            ShapeAppearanceModel.builder(
                context,
                attrs,
                ThemeAttrs.listItemBackgroundStyle,
                StyleRes.Widget_ListItemBackground
            )
        // This is built before the same builder zeroes the corners below, so shapeAppearance keeps
        // the themed corner sizes while the fill starts square.
        shapeAppearance = builder.build()

        shapeDrawable = MaterialShapeDrawable(
            builder.setAllCornerSizes(0f).build()
        )
        // A zero stroke width leaves the Material drawable to fill only, and StrokeDrawable draws
        // every outline.
        shapeDrawable.setStrokeWidth(0f)
        shapeDrawable.setFillColor(fillColors)

        // The stroke is 1 dp converted to whole pixels. Its colour is the theme's list stroke
        // colour, or the default colour when the attribute is absent.
        strokeDrawable = StrokeDrawable(
            DeviceUtils.dpToPxInt(1f, context),
            MaterialColors.getColor(
                context,
                ThemeAttrs.listItemStrokeColor,
                ContextCompat.getColor(context, ColorIds.listItemStrokeDefault)
            )
        )

        array.recycle()

        // The stroke's radius starts at 0, so setCorners(0, 5) passes its check and switches it
        // from its own starting mode 4 to 5.
        applyCorners(cornerMode)
    }

    private fun applyCorners(cornerMode: Int) {
        when (cornerMode) {
            // middle item
            1 -> {
                shapeDrawable.shapeAppearanceModel = shapeAppearance.toBuilder().setAllCornerSizes(0f).build()
                strokeDrawable.setCorners(0, cornerMode)
            }
            // top item
            2 -> {
                shapeDrawable.shapeAppearanceModel = shapeAppearance.toBuilder()
                    .setBottomLeftCornerSize(0f)
                    .setBottomRightCornerSize(0f)
                    .build()

                // Only an absolute corner size gives the stroke a pixel radius, truncated to Int,
                // so 16.8 becomes 16. Any other kind of size gets 0, and the stroke then draws
                // straight side lines with no arcs.
                if (shapeAppearance.topLeftCornerSize is AbsoluteCornerSize) {
                    val radius = (shapeAppearance.topLeftCornerSize as AbsoluteCornerSize).cornerSize
                    strokeDrawable.setCorners(radius.toInt(), cornerMode)
                } else {
                    strokeDrawable.setCorners(0, cornerMode)
                }
            }
            // bottom item
            3 -> {
                // This works on a copy, so shapeAppearance itself stays unchanged, as it does in
                // modes 1, 2 and 6.
                val model = shapeAppearance.toBuilder().build()
                shapeDrawable.shapeAppearanceModel = model.toBuilder()
                    .setTopLeftCornerSize(0f)
                    .setTopRightCornerSize(0f)
                    .build()

                if (model.bottomLeftCornerSize is AbsoluteCornerSize) {
                    val radius = (model.bottomLeftCornerSize as AbsoluteCornerSize).cornerSize
                    strokeDrawable.setCorners(radius.toInt(), cornerMode)
                } else {
                    strokeDrawable.setCorners(0, cornerMode)
                }
            }
            // single item
            4 -> {
                shapeAppearance = shapeAppearance.toBuilder().build()
                shapeDrawable.shapeAppearanceModel = shapeAppearance

                // The bottom-left size serves as the stroke radius for all four arcs.
                if (shapeAppearance.bottomLeftCornerSize is AbsoluteCornerSize) {
                    val radius = (shapeAppearance.bottomLeftCornerSize as AbsoluteCornerSize).cornerSize
                    strokeDrawable.setCorners(radius.toInt(), cornerMode)
                } else {
                    strokeDrawable.setCorners(0, cornerMode)
                }
            }
            // plain shape without stroke
            5 -> {
                shapeAppearance = shapeAppearance.toBuilder().build()
                shapeDrawable.shapeAppearanceModel = shapeAppearance
                strokeDrawable.setCorners(0, cornerMode)
            }
            // circle
            6 -> {
                // Every corner is set to half relative size, and the stroke draws nothing in this
                // mode.
                shapeDrawable.shapeAppearanceModel =
                    shapeAppearance.toBuilder().setAllCornerSizes(RelativeCornerSize(.5f)).build()
                strokeDrawable.setCorners(0, cornerMode)
            }
        }
    }

    /**
     * The fill sits below and the stroke on top. Each call wraps the same two drawables, so later
     * fill or mode changes reach every layer drawable created.
     */
    fun createLayerDrawable(): Drawable {
        return LayerDrawable(
            arrayOf(
                shapeDrawable,
                strokeDrawable
            )
        )
    }

    /**
     * Replaces the themed colour state list with one colour for every state.
     */
    fun setFillColor(color: Int) {
        shapeDrawable.setFillColor(ColorStateList.valueOf(color))
    }

    /**
     * A repeated mode is ignored, so the models are not rebuilt.
     */
    fun setCornerMode(cornerMode: Int) {
        if (this.cornerMode == cornerMode) {
            return
        }
        this.cornerMode = cornerMode
        applyCorners(cornerMode)
    }

    /**
     * Draws only a row's outline: side lines, optional top and bottom edges with quarter arcs at
     * rounded corners, and a separator in modes 1 and 2. refreshBounds computes the geometry
     * whenever the bounds or corners change, and draw only reads it.
     */
    class StrokeDrawable(strokeWidth: Int, color: Int) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val topLeft = RectF()
        private val topRight = RectF()
        private val bottomLeft = RectF()
        private val bottomRight = RectF()

        /**
         * The pixel radius of every arc. At 0, draw skips all arcs and horizontal edges.
         */
        private var cornersRadius = 0f
        /**
         * The vertical span of the side lines. A value of -1 in either topY or bottomY hides both
         * the side lines and the separator.
         */
        private var topY = 0f
        private var bottomY = 0f
        // -1 marks a line that is not drawn
        private var horizontalLineTopY: Float
        private var horizontalLineBottomY: Float
        private var right = 0f
        /**
         * The horizontal span of the top and bottom edges, between the arcs.
         */
        private var startX = 0f
        private var endX = 0f
        private var cornersMode = 4

        private var separatorLineEnabled = false

        init {
            horizontalLineTopY = -1f
            horizontalLineBottomY = -1f

            paint.setStrokeWidth(strokeWidth.toFloat())
            paint.setColor(color)
        }

        private fun refreshBounds(bounds: Rect) {
            // Coordinates are taken from the drawable's origin, so the side lines sit at x = 0 and
            // x = right.
            right = bounds.width().toFloat()
            when (cornersMode) {
                // middle item: side lines and bottom separator
                1 -> {
                    horizontalLineTopY = -1f
                    horizontalLineBottomY = -1f
                    topY = 0f
                    // The side lines run the full height, and the separator lies on the bottom
                    // edge.
                    bottomY = bounds.height().toFloat()
                    separatorLineEnabled = true
                }
                // top item: rounded top corners and bottom separator
                2 -> {
                    horizontalLineTopY = 0f
                    horizontalLineBottomY = -1f
                    topY = cornersRadius
                    startX = cornersRadius
                    endX = right - cornersRadius
                    // Each corner oval is a 2r by 2r square, so its quarter arc has radius r. With
                    // width 300 and r = 16, topLeft is (0, 0, 32, 32) and topRight is (268, 0,
                    // 300, 32).
                    topLeft[0f, 0f, cornersRadius + cornersRadius] = cornersRadius + cornersRadius
                    topRight[endX - cornersRadius, horizontalLineTopY, right] = topY + cornersRadius
                    bottomY = bounds.height().toFloat()
                    separatorLineEnabled = true
                }
                // bottom item: rounded bottom corners
                3 -> {
                    horizontalLineTopY = -1f
                    horizontalLineBottomY = bounds.height().toFloat()
                    topY = 0f
                    // With height 100 and r = 16, bottomY is 84, so the side lines stop where the
                    // arcs start, and bottomLeft is (0, 68, 32, 100).
                    bottomY = (bounds.height() - cornersRadius).toFloat()
                    startX = cornersRadius
                    endX = (bounds.width() - cornersRadius).toFloat()
                    bottomLeft[0f, bottomY - cornersRadius, startX + cornersRadius] =
                        horizontalLineBottomY
                    bottomRight[endX - cornersRadius, bottomY - cornersRadius, right] =
                        horizontalLineBottomY
                    separatorLineEnabled = false
                }
                // single item: all corners rounded
                4 -> {
                    // Combines mode 2's top geometry with mode 3's bottom geometry, without a
                    // separator.
                    horizontalLineTopY = 0f
                    horizontalLineBottomY = bounds.height().toFloat()
                    topY = cornersRadius
                    bottomY = (bounds.height() - cornersRadius).toFloat()
                    startX = cornersRadius
                    endX = right - cornersRadius
                    topLeft[0f, horizontalLineTopY, cornersRadius + cornersRadius] =
                        topY + cornersRadius
                    topRight[endX - cornersRadius, horizontalLineTopY, right] =
                        topY + cornersRadius
                    bottomLeft[0f, bottomY - cornersRadius, startX + cornersRadius] =
                        horizontalLineBottomY
                    bottomRight[endX - cornersRadius, bottomY - cornersRadius, right] =
                        horizontalLineBottomY
                    separatorLineEnabled = false
                }
                // no stroke
                5 -> {
                    // Every line is marked -1, so draw paints nothing.
                    topY = -1f
                    bottomY = -1f
                    horizontalLineTopY = -1f
                    horizontalLineBottomY = -1f
                    separatorLineEnabled = false
                }
                // circle: no stroke
                6 -> {
                    topY = -1f
                    bottomY = -1f
                    horizontalLineTopY = -1f
                    horizontalLineBottomY = -1f
                    separatorLineEnabled = false
                }
            }
        }

        override fun draw(canvas: Canvas) {
            if (cornersRadius > 0) {
                if (horizontalLineTopY != -1f) {
                    // Angles run clockwise from the positive x axis, so 179 to 271 is the top-left
                    // quarter. Each arc sweeps one degree past its quarter at both ends, and each
                    // edge reaches one pixel past startX and endX, so the pieces overlap where
                    // they meet.
                    canvas.drawArc(topLeft, 179f, 92f, false, paint)
                    canvas.drawArc(topRight, 269f, 92f, false, paint)
                    canvas.drawLine(
                        startX - 1f, horizontalLineTopY, endX + 1f,
                        horizontalLineTopY, paint
                    )
                }
                if (horizontalLineBottomY != -1f) {
                    // A sweep starting at 89 runs from the bottom to the left side for bottomLeft,
                    // and one starting at -1 runs from the right side to the bottom for
                    // bottomRight.
                    canvas.drawArc(bottomLeft, 89f, 92f, false, paint)
                    canvas.drawArc(bottomRight, -1f, 92f, false, paint)
                    canvas.drawLine(
                        startX - 1f, horizontalLineBottomY, endX + 1f,
                        horizontalLineBottomY, paint
                    )
                }
            }
            if (topY != -1f && bottomY != -1f) {
                // The side lines extend one pixel past topY and bottomY. With r = 16 and height
                // 100 in mode 4, they run from 15 to 85.
                canvas.drawLine(0f, topY - 1f, 0f, bottomY + 1f, paint)
                canvas.drawLine(right, topY - 1f, right, bottomY + 1f, paint)
                if (separatorLineEnabled) {
                    canvas.drawLine(0f, bottomY, right, bottomY, paint)
                }
            }
        }

        /**
         * The geometry depends on size, so every bounds change recomputes it before the next draw.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            refreshBounds(bounds)
        }

        override fun setAlpha(alpha: Int) {
            paint.setAlpha(alpha)
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.setColorFilter(colorFilter)
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        fun setCorners(radiusPixels: Int, cornersMode: Int) {
            // Geometry is recomputed from the current bounds and redrawn only when the stored
            // radius equals the new one or the mode differs. Otherwise both stored values stay as
            // they were.
            if (cornersRadius == radiusPixels.toFloat() || this.cornersMode != cornersMode) {
                cornersRadius = radiusPixels.toFloat()
                this.cornersMode = cornersMode
                refreshBounds(bounds)
                invalidateSelf()
            }
        }
    }
}
