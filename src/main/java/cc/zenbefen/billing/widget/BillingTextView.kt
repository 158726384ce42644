/*
 * A centered, all-caps badge that shows a billing plan name and styles itself for each plan type.
 * applyAttributes reads an optional planType index from XML, sets the font, a 14sp size and a 22dp
 * line height, then passes the result to setPlanType. setPlanType chooses the text, color,
 * background and padding. Gradient backgrounds are created as plain rectangles, and onMeasure
 * turns them into pills by setting their corner radius from the measured height.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.zenbefen.android.model.billing.PlanType

import font.FontLoader

import billing.Strings
import billing.Styleables

import app.util2.DeviceUtils
import graphics.ColorHelper

class BillingTextView : AppCompatTextView {

    /**
     * Holds the type last passed to setPlanType; it is null when none was given or the XML value
     * was out of range.
     */
    private var planType: PlanType? = null

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        planType = if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, Styleables.BillingTextView)
            try {
                val planTypeValue = typedArray.getInt(Styleables.BillingTextView_planType, -1)
                // A missing attribute (default -1) or any index past the enum's size leaves
                // planType null, which setPlanType handles in its else branch.
                if (planTypeValue >= 0 && planTypeValue < PlanType.values().size) {
                    PlanType.values()[planTypeValue]
                } else {
                    null
                }
            } finally {
                typedArray.recycle()
            }
        } else {
            null
        }

        gravity = Gravity.CENTER
        includeFontPadding = false
        isAllCaps = true
        typeface = FontLoader.getInstance().getTypeface(context, "Roboto-Medium")
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        TextViewCompat.setLineHeight(this, DeviceUtils.dpToPx(22f, context).toInt())
        setPlanType(planType)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val background = background
        if (background is GradientDrawable) {
            // Half the measured height rounds the ends fully; for example, a 32px tall badge gets
            // a 16px radius. This runs on every measure, so the radius follows height changes.
            background.cornerRadius = measuredHeight / 2f
            postInvalidate()
        }
    }

    fun setPlanType(planType: PlanType?) {
        this.planType = planType
        when (planType) {
            // The three PRO variants share one label and the red-to-orange gradient, with 12dp
            // start and end padding and no vertical padding.
            PlanType.PRO, PlanType.PRO_100, PlanType.PRO_500 -> {
                setText(Strings.billing_plan_pro)
                setTextColor(Color.WHITE)
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor("#D3435C"),
                        Color.parseColor("#ED9D00")
                    )
                ).apply {
                    shape = GradientDrawable.RECTANGLE
                }

                background = gradientDrawable
                setPaddingRelative(
                    DeviceUtils.dpToPx(12f, context),
                    0,
                    DeviceUtils.dpToPx(12f, context),
                    0
                )
            }
            // PLUS uses the same layout as PRO but its own label and a green-to-blue gradient.
            PlanType.PLUS -> {
                setText(Strings.billing_plan_plus)
                setTextColor(Color.WHITE)
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor("#24C48E"),
                        Color.parseColor("#5471D3")
                    )
                ).apply {
                    shape = GradientDrawable.RECTANGLE
                }

                background = gradientDrawable
                setPaddingRelative(
                    DeviceUtils.dpToPx(12f, context),
                    0,
                    DeviceUtils.dpToPx(12f, context),
                    0
                )
            }

            PlanType.FREE -> {
                // Alpha 215 of 255 gives the dark text slight transparency.
                setTextColor(ColorHelper.withAlpha(Color.parseColor("#03030A"), 215))
                setText(Strings.billing_plan_free)
                // Replacing the gradient with a plain color drawable removes the background, and
                // onMeasure then skips the corner radius because the background is no longer a
                // GradientDrawable.
                setBackgroundColor(Color.TRANSPARENT)
                setPaddingRelative(0, 0, 0, 0)
            }

            else -> {
                // Null or any other plan type gets the PRO gradient and padding but keeps whatever
                // text is already set, because this branch calls no setText.
                setTextColor(Color.WHITE)
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor("#D3435C"),
                        Color.parseColor("#ED9D00")
                    )
                ).apply {
                    shape = GradientDrawable.RECTANGLE
                }

                background = gradientDrawable
                setPaddingRelative(
                    DeviceUtils.dpToPx(12f, context),
                    0,
                    DeviceUtils.dpToPx(12f, context),
                    0
                )
            }
        }
    }
}
