/*
 * An image view from ZenbefenImageView with a Material shape background read from XML. The
 * applyAttributes override reads stroke width, stroke color and fill color from the ShapeImageView
 * styleable, builds the shape from the same attributes and installs a MaterialShapeDrawable as
 * background. setElevation keeps that drawable's elevation equal to the view's.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.Styleable

@Suppress("unused")
class ShapeImageView : ZenbefenImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var shapeModel: ShapeAppearanceModel? = null

    /**
     * With null attrs only the superclass step runs.
     */
    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleable.ShapeImageView)
            val strokeWidth = a.getDimensionPixelSize(Styleable.ShapeImageView_strokeWidth, 0)
            val strokeColor = a.getColorStateList(Styleable.ShapeImageView_strokeColor)
            val fillColor = a.getColorStateList(Styleable.ShapeImageView_fillColor)
            a.recycle()

            // Shape attributes come from the same attrs, with no default style attribute or
            // resource.
            shapeModel = ShapeAppearanceModel.builder(context, attrs, 0, 0).build()
            val drawable = MaterialShapeDrawable(shapeModel!!)
            drawable.setStrokeWidth(strokeWidth.toFloat())
            strokeColor?.let { drawable.setStrokeColor(it) }
            fillColor?.let { drawable.setFillColor(it) }
            // Copies the current elevation, since a setElevation call made before this background
            // existed could not reach the drawable.
            drawable.elevation = elevation
            background = drawable
        }
    }

    /**
     * The safe cast skips the drawable when the background is not a MaterialShapeDrawable.
     */
    override fun setElevation(f: Float) {
        super.setElevation(f)
        (background as? MaterialShapeDrawable)?.setElevation(f)
    }
}
