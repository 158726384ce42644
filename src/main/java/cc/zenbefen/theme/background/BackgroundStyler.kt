/*
 * Reads the background attributes from a view's theme attribute and default style only, since no
 * attribute set is passed. When a source resource is present it installs one of two backgrounds:
 * type 1 decodes the resource into a centre-cropping bitmap drawable, and type 2 loads it as an
 * ordinary drawable. The attributes are recycled before any drawable is built.
 */
package cc.zenbefen.theme.background

import android.graphics.BitmapFactory
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import app.res3.Styleable

object BackgroundStyler {

    fun applyBackground(
        view: View,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStyleRes: Int = 0
    ) {
        val attributes = view.context.obtainStyledAttributes(
            null,
            Styleable.BackgroundView,
            defStyleAttr,
            defStyleRes
        )
        var backgroundType = 0
        var resId = -1
        try {
            backgroundType = attributes.getInt(Styleable.BackgroundView_backgroundType, 0)
            resId = attributes.getResourceId(Styleable.BackgroundView_backgroundSrc, -1)
        } finally {
            attributes.recycle()
        }

        // With no source resource the view keeps its current background. Any type other than 1 or
        // 2 leaves it unchanged too.
        if (resId == -1) {
            return
        }

        when (backgroundType) {
            1 -> {
                val bitmap = BitmapFactory.decodeResource(view.resources, resId)
                if (bitmap != null) {
                    view.background = FillToFitBitmapDrawable(bitmap)
                }
            }

            2 -> {
                view.background = ContextCompat.getDrawable(view.context, resId)
            }
        }
    }

}
