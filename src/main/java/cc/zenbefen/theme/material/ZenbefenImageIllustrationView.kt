/*
 * Gives an illustration image a Material shape background with optional stroke and fill, and clips
 * the image to that shape. It hooks into ZenbefenImageView's applyAttributes, which the base class
 * calls from its init block. So the base attributes are applied first, and this override then
 * takes over the outline.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

class ZenbefenImageIllustrationView : ZenbefenImageView {

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)

        // Replaces any RoundedOutlineProvider set by super.applyAttributes, so the clip follows
        // the MaterialShapeDrawable's shape instead of a fixed corner radius.
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND

        val a = context.obtainStyledAttributes(
            attrs,
            Styleable.IllustrationImage,
            ThemeAttrs.imageIllustrationStyle,
            StyleRes.Widget_ImageIllustration
        )

        // Values come from the XML, then the theme's imageIllustrationStyle or, failing that,
        // Widget_ImageIllustration. An absent stroke width is 0, and absent colours are null and
        // leave the drawable's own defaults.
        val strokeWidth = a.getDimensionPixelSize(Styleable.Illustration_strokeWidth, 0)
        val strokeColor = a.getColorStateList(Styleable.Illustration_strokeColor)
        val fillColor = a.getColorStateList(Styleable.Illustration_fillColor)

        a.recycle()

        val shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, attrs, ThemeAttrs.imageIllustrationStyle, StyleRes.Widget_ImageIllustration)
            .build()
        val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)

        materialShapeDrawable.strokeWidth = strokeWidth.toFloat()
        strokeColor?.let { materialShapeDrawable.strokeColor = it }
        fillColor?.let { materialShapeDrawable.fillColor = it }

        background = materialShapeDrawable
    }
}
