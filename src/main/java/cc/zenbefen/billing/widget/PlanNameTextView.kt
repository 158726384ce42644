/*
 * Shows a plan name styled by PlanGradientSpan.buildPlanName, with the gradient sized to the
 * text's measured width. Styling applies only after measurement, and onLayout reapplies it
 * whenever the bounds change.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import app.billing3.PlanTier

class PlanNameTextView : ZenbefenMaterialTextView {

    private var planType: PlanTier? = null
    private var planName: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed && text.isNotEmpty() && planType != null) {
            setText(
                PlanGradientSpan.buildPlanName(
                    context = context,
                    type = planType!!,
                    name = planName,
                    gradientWidth = paint.measureText(text.toString()).toInt()
                )
            )
        }
    }

    fun setPlan(
        type: PlanTier,
        planName: String?
    ) {
        this.planType = type
        // Only null falls back to type.name here; an empty name is kept, and buildPlanName then
        // picks its own fallback.
        this.planName = planName ?: type.name
        text = this.planName
    }

    override fun setText(
        text: CharSequence?,
        type: TextView.BufferType
    ) {
        // Once a plan is set and the view has been measured, the argument only sets the gradient
        // width. The text shown is the stored planName, so any other text passed in is replaced.
        if (text != null && measuredWidth > 0 && planType != null) {
            PlanGradientSpan.buildPlanName(
                context = context,
                type = planType!!,
                name = planName,
                gradientWidth = paint.measureText(text.toString()).toInt()
            )
                .let { super.setText(it, type) }
        } else {
            super.setText(text, type)
        }
    }
}
