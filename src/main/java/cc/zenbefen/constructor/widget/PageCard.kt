/*
 * Draws its own background as a Material shape drawable. Its corner sizes come from the shape
 * appearance attributes, and its stroke and fill colors come from the CardLayout styleable. The
 * roundedCorners attribute chooses which corners stay rounded, and setRoundedCorners can change
 * that later by building a new drawable from the stored base model.
 */
package cc.zenbefen.constructor.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import res.Attrs
import res.Styleable
import res.Styles

/**
 * Card layout class with specific rounded corners
 */
class PageCard : ConstraintLayout {

    private var strokeWidth: Int = 0
    private var strokeColor: ColorStateList? = null
    private var fillColor: Int = 0
    private lateinit var appearanceModel: ShapeAppearanceModel

    enum class Corners {
        BOTH, ONLY_TOP, ONLY_BOTTOM, NO
    }

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val defStyle = Attrs.defStyleAttr
        val defRes = Styles.cardDefStyleRes
        val a = context.obtainStyledAttributes(attrs, Styleable.CardLayout, defStyle, defRes)

        strokeWidth = a.getDimensionPixelSize(Styleable.CardLayout_strokeWidth, 0)
        strokeColor = a.getColorStateList(Styleable.CardLayout_strokeColor)
        fillColor = a.getColor(Styleable.CardLayout_fillColor, 0)
        // The integer attribute is used as the enum ordinal: 0 is BOTH, 1 is ONLY_TOP, 2 is
        // ONLY_BOTTOM and 3 is NO. Any other value throws an index error.
        val roundedCorners = Corners.values()[a.getInt(Styleable.CardLayout_roundedCorners, 0)]

        a.recycle()

        // This must be built before setRoundedCorners, which reads it.
        appearanceModel =
            ShapeAppearanceModel.builder(context, attrs, defStyle, defRes).build()
        setRoundedCorners(roundedCorners)
    }

    override fun setBackgroundColor(color: Int) {
        val background = background
        // Only the fill of the existing shape drawable changes, so its corners and stroke stay.
        // The stored fillColor is unchanged, so a later setRoundedCorners restores the attribute
        // fill.
        if (background is MaterialShapeDrawable) {
            background.fillColor = ColorStateList.valueOf(color)
            invalidate()
        } else {
            super.setBackgroundColor(color)
        }
    }

    fun setRoundedCorners(roundedCorners: Corners) {
        val builder: ShapeAppearanceModel.Builder
        when (roundedCorners) {
            // Each branch starts from the unmodified base model, so calls do not add up; for
            // example, ONLY_TOP after ONLY_BOTTOM rounds only the top corners.
            Corners.NO -> builder = appearanceModel.toBuilder()
                .setAllCornerSizes(0.0f)
            Corners.BOTH -> builder = appearanceModel.toBuilder()
            Corners.ONLY_TOP -> builder = appearanceModel.toBuilder()
                .setBottomLeftCornerSize(0.0f)
                .setBottomRightCornerSize(0.0f)
            Corners.ONLY_BOTTOM -> builder = appearanceModel.toBuilder()
                .setTopLeftCornerSize(0.0f)
                .setTopRightCornerSize(0.0f)
        }

        val shapeDrawable = MaterialShapeDrawable(builder.build())
        shapeDrawable.strokeWidth = strokeWidth.toFloat()
        shapeDrawable.strokeColor = strokeColor
        shapeDrawable.fillColor = ColorStateList.valueOf(fillColor)
        background = shapeDrawable
    }
}
