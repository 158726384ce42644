/*
 * Draws a bitmap by copying a centred source rectangle of it onto the whole bounds. onBoundsChange
 * computes both rectangles and draw only reads them, so nothing is drawn until bounds have been
 * set. Alpha and colour filter are stored on the paint used for drawing.
 */
package cc.zenbefen.theme.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class FillToFitBitmapDrawable(
    private val bitmap: Bitmap
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val src = Rect()
    private val dst = Rect()

    override fun draw(canvas: Canvas) {
        if (src.width() == 0 || src.height() == 0) {
            return
        }

        canvas.drawBitmap(bitmap, src, dst, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val bw = bitmap.width
        val bh = bitmap.height
        val vw = bounds.width()
        val vh = bounds.height()

        // Zero-sized bounds or a zero-sized bitmap empty both rectangles, and draw then skips.
        if (vw == 0 || vh == 0 || bitmap.width == 0 || bitmap.height == 0) {
            dst.set(0, 0, 0, 0)
            src.set(0, 0, 0, 0)
            return
        }

        dst.set(0, 0, vw, vh)

        // Takes a centred part of the bitmap; bounds larger than the bitmap are clamped to its size.
        if (vw > bw || vh > bh) {
            // Example: a 100x200 bitmap in 150x100 bounds gives hScale 2 and vScale 0.67, so
            // viewHeight is 200/2 = 100 and viewWidth is clamped to 100. The padding is then 50
            // rows and 0 columns, so src is (0,50,100,150), which is stretched onto dst
            // (0,0,150,100).
            val hScale = bh.toFloat() / vh
            val vScale = bw.toFloat() / vw

            val viewHeight = if (hScale < 1f) {
                bh
            } else {
                (bh / hScale).toInt()
            }

            val viewWidth = if (vScale < 1f) {
                bw
            } else {
                (bw / vScale).toInt()
            }

            val paddingHeight = (bh - viewHeight) / 2
            val paddingWidth = (bw - viewWidth) / 2

            src.set(
                paddingWidth,
                paddingHeight,
                (bw + viewWidth) / 2,
                (bh + viewHeight) / 2
            )
        } else {
            // Here the bounds fit inside the bitmap. A 400x300 bitmap in 200x100 bounds gives src
            // (100,100,300,200), which is drawn pixel for pixel.
            val paddingHeight = (bh - vh) / 2
            val paddingWidth = (bw - vw) / 2

            src.set(
                paddingWidth,
                paddingHeight,
                (bw + vw) / 2,
                (bh + vh) / 2
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

}
