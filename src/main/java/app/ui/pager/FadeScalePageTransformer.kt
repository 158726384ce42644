/*
 * Animates ViewPager2 pages. A page right of center fades out, is held in place behind the others
 * and shrinks toward MIN_SCALE, while a page at or left of center is shown unchanged. Pages beyond
 * one width either way are made invisible.
 */
package app.ui.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class FadeScalePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        when {
            position < -1f -> view.alpha = 0f

            position <= 0f -> {
                view.alpha = 1f
                view.translationX = 0f
                view.translationZ = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }

            position <= 1f -> {
                view.alpha = 1 - position
                view.translationX = view.width * -position
                view.translationZ = -1f

                // Scale runs from 1 at position 0 to 0.75 at position 1; at position 0.5 it is
                // 0.875, with alpha 0.5.
                val scaleFactor = MIN_SCALE + (1 - abs(position)) * (1 - MIN_SCALE)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }

            else -> view.alpha = 0f
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
