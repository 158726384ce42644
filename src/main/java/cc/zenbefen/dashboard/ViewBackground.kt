/*
 * Holds one background Drawable as a template and puts a fresh copy of it on views.
 * setColorFromTheme sets a plain theme color. applyStrokeStyle swaps a missing or plain color
 * background for an outlined MaterialShapeDrawable built from the outlined background style.
 * applyBackground must run after these calls for a view to show the result.
 */
package cc.zenbefen.dashboard

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

class ViewBackground {

    /**
     * While this is null, applyBackground clears the view's background.
     */
    private var background: Drawable? = null

    fun applyBackground(view: View) {
        background?.let {
            // newDrawable gives each view its own instance instead of sharing one. The !! throws
            // if the drawable has no constant state.
            view.background = it.constantState!!.newDrawable()
        } ?: view.setBackground(null)
    }

    fun setColorFromTheme(view: View) {
        background = ColorDrawable(MaterialColors.getColor(view, ThemeAttrs.widgetBackgroundColor))
    }

    fun applyStrokeStyle(view: View) {
        // Once a shape drawable is held, later calls do nothing until setColorFromTheme replaces
        // it.
        if (background == null || background is ColorDrawable) {
            val a = view.context.obtainStyledAttributes(
                null, Styleable.OutlinedBackground, ThemeAttrs.outlinedBackgroundStyle, StyleRes.OutlinedBackground
            )
            // A missing stroke width gives 0. A null stroke or fill color leaves the drawable's
            // default.
            val strokeWidth = a.getDimensionPixelSize(Styleable.OutlinedBackground_strokeWidth, 0)
            val strokeColor = a.getColorStateList(Styleable.OutlinedBackground_strokeColor)
            val fillColor = a.getColorStateList(Styleable.OutlinedBackground_fillColor)
            a.recycle()

            val shapapppearanceModel = ShapeAppearanceModel.builder(
                view.context, null, ThemeAttrs.outlinedBackgroundStyle, StyleRes.OutlinedBackground
            )
                .build()
            MaterialShapeDrawable(shapapppearanceModel).apply {
                setStrokeWidth(strokeWidth.toFloat())
                if (strokeColor != null) setStrokeColor(strokeColor)
                if (fillColor != null) setFillColor(fillColor)
            }.also {
                background = it
            }
        }
    }
}
