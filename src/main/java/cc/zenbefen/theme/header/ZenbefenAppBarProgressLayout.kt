/*
 * Shows a step indicator in an app bar: a progress bar and a text line, both driven by a stored
 * step and step count. Every setter stores its values and redraws through updateProgressText,
 * while content-design changes recolour the text.
 */
package cc.zenbefen.theme.header

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import colors.getColorFromAttr
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import app.resources5.ResourceIds
import app.ui.binding9.ProgressIndicatorBinding
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

class ZenbefenAppBarProgressLayout : ContentDesignLayout {

    private var step = 1
    private var stepsCount = 1

    private var binding: ProgressIndicatorBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ThemeAttrs.appBarProgressStyle)
    /**
     * The context is wrapped with a Material theme overlay for this style, and the binding below
     * inflates with that wrapped context.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        MaterialThemeOverlay.wrap(
            context,
            attrs,
            defStyleAttr,
            StyleRes.appBarProgress
        ),
        attrs,
        defStyleAttr
    ) {
        @SuppressLint("CustomViewStyleable")
        val ta = context.obtainStyledAttributes(
            attrs,
            Styleable.appBarProgress,
            defStyleAttr,
            StyleRes.appBarProgress
        )
        innerContentDesign = ta.getResourceId(Styleable.appBarProgressContentDesign, 0)
        ta.recycle()

        binding = ProgressIndicatorBinding.inflate(LayoutInflater.from(this.context), this)

        // This runs after binding is assigned, because the override uses binding to colour the
        // text for the design read from attributes.
        onContentDesignChanged(innerContentDesign)
    }

    private fun updateProgressText(step: Int, stepsCount: Int) {
        // Clamps the shown step to 1..stepsCount without changing the stored step. Step 5 of 3
        // shows 3, and step 0 shows 1. A later setStepsCount(6) then shows 5, because the stored
        // step is still 5.
        val conformedStep = 1.coerceAtLeast(step.coerceAtMost(stepsCount))
        binding.progressIndicator.progress = conformedStep
        binding.textView.text = this.resources.getString(ResourceIds.stepProgress, conformedStep, stepsCount)
    }

    override fun onContentDesignChanged(design: Int) {
        super.onContentDesignChanged(design)
        binding.textView.setTextColor(getColorFromAttr(HeaderColors.resolveColor(design)))
    }

    fun setStepProgress(step: Int, stepsCount: Int) {
        this.step = step
        this.stepsCount = stepsCount
        // max is set before progress, so a step above the old maximum is not clamped by the
        // progress bar.
        binding.progressIndicator.max = stepsCount
        this.updateProgressText(step, stepsCount)
    }

    fun setStep(step: Int) {
        this.step = step
        this.updateProgressText(step, this.stepsCount)
    }

    fun setStepsCount(stepsCount: Int) {
        this.stepsCount = stepsCount
        binding.progressIndicator.max = stepsCount
        this.updateProgressText(this.step, stepsCount)
    }
}
