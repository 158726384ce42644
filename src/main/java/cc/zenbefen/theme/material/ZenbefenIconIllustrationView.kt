/*
 * Draws an icon view on a Material shape background whose stroke width, stroke color and fill
 * color come from the icon-illustration attributes, with the theme style as fallback. After the
 * inherited attribute setup, it reads those values, recycles the array, builds a shape model from
 * the same attribute set and style, and clips the view to that background's outline.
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

public class ZenbefenIconIllustrationView : ZenbefenMaterialIconView {

    public constructor(context: Context) : super(context)

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND
        val array = context.obtainStyledAttributes(
            attrs,
            Styleable.iconIllustrationAttrs,
            ThemeAttrs.iconIllustrationStyleAttr,
            StyleRes.iconIllustrationStyleRes
        )
        val strokeWidth = array.getDimensionPixelSize(Styleable.iconStrokeWidth, 0)
        val strokeColor = array.getColorStateList(Styleable.iconStrokeColor)
        val fillColor = array.getColorStateList(Styleable.iconFillColor)
        array.recycle()

        val shapeModel = ShapeAppearanceModel.builder(
            context,
            attrs,
            ThemeAttrs.iconIllustrationStyleAttr,
            StyleRes.iconIllustrationStyleRes
        ).build()

        val drawable = MaterialShapeDrawable(shapeModel)
        drawable.strokeWidth = strokeWidth.toFloat()
        // A missing color attribute leaves the drawable's own default color in place instead of
        // setting null.
        if (strokeColor != null) {
            drawable.strokeColor = strokeColor
        }
        if (fillColor != null) {
            drawable.fillColor = fillColor
        }
        background = drawable
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
