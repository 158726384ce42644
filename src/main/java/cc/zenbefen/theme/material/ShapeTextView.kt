/*
 * A ZenbefenMaterialTextView with a Material shape background read from XML. The initAttributes
 * override reads stroke width, stroke color and fill color from the ShapeTextView styleable,
 * builds a ShapeAppearanceModel from the same attributes and installs a MaterialShapeDrawable as
 * background. setElevation keeps that drawable's elevation in step with the view.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.Styleable

@Suppress("unused")
class ShapeTextView : ZenbefenMaterialTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var shapeModel: ShapeAppearanceModel? = null

    /**
     * With null attrs only the superclass step runs and the background is left unchanged.
     */
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleable.ShapeTextView)
            val strokeWidth = a.getDimensionPixelSize(Styleable.ShapeTextView_strokeWidth, 0)
            val strokeColor = a.getColorStateList(Styleable.ShapeTextView_strokeColor)
            val fillColor = a.getColorStateList(Styleable.ShapeTextView_fillColor)
            a.recycle()

            // The shape is read from the same attrs with no default style attribute or resource; a
            // missing stroke width reads as 0.
            shapeModel = ShapeAppearanceModel.builder(context, attrs, 0, 0).build()
            val drawable = MaterialShapeDrawable(shapeModel!!)
            drawable.setStrokeWidth(strokeWidth.toFloat())
            strokeColor?.let { drawable.setStrokeColor(it) }
            fillColor?.let { drawable.setFillColor(it) }
            background = drawable
        }
    }

    /**
     * If the background is no longer a MaterialShapeDrawable, the cast yields null and only the
     * view's elevation changes.
     */
    override fun setElevation(f: Float) {
        super.setElevation(f)
        (background as? MaterialShapeDrawable)?.setElevation(f)
    }
}
