/*
 * Gives a MultiLineCheckedTextView a Material shape background described in XML. The
 * initAttributes override reads stroke width, stroke color and fill color from the ShapeTextView
 * styleable, builds a ShapeAppearanceModel from the same attributes and sets a
 * MaterialShapeDrawable as background. setElevation passes each new elevation on to that drawable.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.Styleable

class ShapeCheckedTextView : MultiLineCheckedTextView {

    private var shapeModel: ShapeAppearanceModel? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * With null attrs only the superclass step runs and the background is left unchanged.
     */
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleable.ShapeTextView)
            // A missing stroke width reads as 0.
            val strokeWidth = a.getDimensionPixelSize(Styleable.ShapeTextView_strokeWidth, 0)
            val strokeColor = a.getColorStateList(Styleable.ShapeTextView_strokeColor)
            val fillColor = a.getColorStateList(Styleable.ShapeTextView_fillColor)
            a.recycle()

            // Shape attributes are read from the same attrs with no default style attribute or
            // resource.
            shapeModel = ShapeAppearanceModel.builder(context, attrs, 0, 0).build()
            val drawable = MaterialShapeDrawable(shapeModel!!)
            drawable.setStrokeWidth(strokeWidth.toFloat())
            // A missing color leaves the drawable's own color unchanged.
            strokeColor?.let { drawable.setStrokeColor(it) }
            fillColor?.let { drawable.setFillColor(it) }
            background = drawable
        }
    }

    /**
     * If the background has been replaced by another drawable type, the safe cast yields null and
     * only the view's elevation changes.
     */
    override fun setElevation(f: Float) {
        super.setElevation(f)
        (background as? MaterialShapeDrawable)?.setElevation(f)
    }
}
