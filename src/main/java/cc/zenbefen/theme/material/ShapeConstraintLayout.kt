/*
 * A ConstraintLayout with a Material shape background built from XML attributes, with its children
 * clipped to that shape. Both constructors call applyAttributes, which sets focus flags, reads
 * stroke and fill from the ShapeConstraintLayout styleable and builds the shape from the same
 * attributes. Subclasses can override wrapBackground to wrap the shape drawable before it becomes
 * the background. setElevation forwards elevation to the background when it is still a
 * MaterialShapeDrawable.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.res3.Styleable

open class ShapeConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    /**
     * The focus flags are set even without attrs; the clipping and background are set only when
     * attrs exist.
     */
    protected open fun applyAttributes(context: Context, attrs: AttributeSet?) {
        isFocusable = true
        isFocusableInTouchMode = false
        if (attrs == null) return
        // With the background outline provider, clipping follows the shape's outline, so children
        // are cut at rounded corners.
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND

        val a = context.obtainStyledAttributes(attrs, Styleable.ShapeConstraintLayout)
        val strokeWidth = a.getDimensionPixelSize(Styleable.ShapeConstraintLayout_strokeWidth, 0)
        val strokeColor = a.getColorStateList(Styleable.ShapeConstraintLayout_strokeColor)
        val fillColor = a.getColorStateList(Styleable.ShapeConstraintLayout_fillColor)
        a.recycle()

        val shapeModel = ShapeAppearanceModel.builder(context, attrs, 0, 0).build()
        val drawable = MaterialShapeDrawable(shapeModel)
        drawable.setStrokeWidth(strokeWidth.toFloat())
        strokeColor?.let { drawable.setStrokeColor(it) }
        fillColor?.let { drawable.setFillColor(it) }
        background = wrapBackground(drawable)
    }

    /**
     * The default returns the drawable as is; if an override returns a different drawable,
     * setElevation's cast fails and the shape no longer gets the elevation.
     */
    protected open fun wrapBackground(backgroundDrawable: MaterialShapeDrawable): Drawable {
        return backgroundDrawable
    }

    override fun setElevation(f: Float) {
        super.setElevation(f)
        (background as? MaterialShapeDrawable)?.setElevation(f)
    }
}
