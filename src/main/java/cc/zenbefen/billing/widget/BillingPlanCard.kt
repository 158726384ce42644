/*
 * A card layout whose background is a MaterialShapeDrawable built from styled stroke, fill and
 * corner attributes, with a chosen set of corners squared off. initAttributes reads the
 * attributes, falling back to billingPlanCardStyle and the Billing_CardLayout style, stores the
 * stroke and fill values, builds the base shape model, and then calls setRoundedCorners. That
 * method always starts again from the stored model, so corners squared by an earlier call return
 * when another option is chosen.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import billing.Attrs
import billing.Styleables
import billing.Styles

class BillingPlanCard : ConstraintLayout {

    enum class RoundedCorners {
        BOTH,
        ONLY_TOP,
        ONLY_BOTTOM,
        NO
    }

    private var strokeWidth: Int = 0
    private var strokeColor: ColorStateList? = null
    private var fillColor: Int = 0

    private lateinit var appearanceModel: ShapeAppearanceModel

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(
            attrs,
            Styleables.BillingPlanCard, Attrs.billingPlanCardStyle,
            Styles.Billing_CardLayout
        )

        strokeWidth = array.getDimensionPixelSize(Styleables.BillingPlanCard_strokeWidth, 0)
        strokeColor = array.getColorStateList(Styleables.BillingPlanCard_strokeColor)
        fillColor = array.getColor(Styleables.BillingPlanCard_fillColor, 0)

        // The integer attribute indexes the enum in declaration order: 0 BOTH, 1 ONLY_TOP, 2
        // ONLY_BOTTOM, 3 NO; a value outside 0..3 makes the array lookup throw.
        val roundedCorners = RoundedCorners.values()[array.getInt(Styleables.BillingPlanCard_roundedCorners, 0)]

        array.recycle()

        // The shape model reads its corner settings from the same attrs, style attribute and
        // default style, so BOTH keeps those corner sizes unchanged.
        appearanceModel = ShapeAppearanceModel.builder(
            context,
            attrs, Attrs.billingPlanCardStyle,
            Styles.Billing_CardLayout
        ).build()

        setRoundedCorners(roundedCorners)
    }

    /**
     * Once a shape drawable is installed, a new color replaces only its fill and keeps the stroke
     * and corners. The fillColor field stays unchanged, so a later setRoundedCorners restores the
     * styled fill.
     */
    override fun setBackgroundColor(color: Int) {
        val background = background
        if (background is MaterialShapeDrawable) {
            background.fillColor = ColorStateList.valueOf(color)
            invalidate()
        } else {
            super.setBackgroundColor(color)
        }
    }

    /**
     * Each call builds a new drawable from the stored stroke and fill fields; for example,
     * ONLY_TOP sets both bottom corners to 0 and keeps the styled top radii.
     */
    fun setRoundedCorners(roundedCorners: RoundedCorners) {
        val builder: ShapeAppearanceModel.Builder = when (roundedCorners) {
            RoundedCorners.NO -> {
                appearanceModel.toBuilder()
                    .setAllCornerSizes(0f)
            }
            RoundedCorners.BOTH -> {
                appearanceModel.toBuilder()
            }
            RoundedCorners.ONLY_TOP -> {
                appearanceModel.toBuilder()
                    .setBottomLeftCornerSize(0f)
                    .setBottomRightCornerSize(0f)
            }
            RoundedCorners.ONLY_BOTTOM -> {
                appearanceModel.toBuilder()
                    .setTopLeftCornerSize(0f)
                    .setTopRightCornerSize(0f)
            }
        }

        background = MaterialShapeDrawable(builder.build()).apply {
            strokeWidth = this@BillingPlanCard.strokeWidth.toFloat()
            strokeColor = this@BillingPlanCard.strokeColor
            fillColor = ColorStateList.valueOf(this@BillingPlanCard.fillColor)
        }
    }
}
