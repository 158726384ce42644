/*
 * A list row with a slider whose current value is echoed in a label, formatted with a chosen
 * decimal format and an optional unit suffix. configure sets the range, step, format and suffix in
 * one go and writes the label itself. After that, the change listener added in init rewrites the
 * label and calls onSliderChangeListener only for changes the user makes, so configure never
 * triggers the callback. format and suffix are shared between configure and that listener.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import app.ui.binding9.SliderLayoutBinding
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.isWholeMultiple
import java.text.DecimalFormat
import app.res3.ThemeAttrs

class ZenbefenListItemSliderLayout : ZenbefenListItemLayout {

    private lateinit var binding: SliderLayoutBinding
    /**
     * Receives this row and the new value, after the label has already been updated.
     */
    var onSliderChangeListener: ((ZenbefenListItemSliderLayout, Float) -> Unit)? = null
    /**
     * Until configure runs, labels are formatted with no fraction digits.
     */
    private var format = DecimalsFormat.NO_FRACTION.decimalFormat
    private var suffix: String? = null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = SliderLayoutBinding.inflate(LayoutInflater.from(context), this)
        binding.slider.addOnChangeListener { _, value, fromUser ->
            if (!fromUser) {
                return@addOnChangeListener
            }
            binding.label.text = formatValue(value, format, suffix)
            onSliderChangeListener?.invoke(this, value)
        }
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.defaultStyle)

    fun configure(
        min: Double,
        max: Double,
        step: Float?,
        value: Double,
        format: DecimalsFormat,
        unit: MeasurementUnit
    ) {
        this.format = format.decimalFormat
        this.suffix = unit.suffix

        // The value is first clamped into min..max, so value 12 with range 0..10 becomes 10.
        var fValue = value.coerceAtLeast(min).coerceAtMost(max).toFloat()

        // Step 0 means continuous. The step is dropped when missing, zero, when min equals max,
        // or when max - min is not a whole multiple of it.
        val stepValue = if (step == null || step == 0f || min == max || !isWholeMultiple(
                min.toFloat(),
                max.toFloat(), step
            )
        ) {
            0f
        } else step

        // snap the value down onto the step grid that starts at min
        if (stepValue > 0f) {
            // Example: min 0, max 10, step 2.5 and value 7 give 7 - (7 % 2.5) = 5.
            fValue -= (fValue - min.toFloat()) % stepValue
        }

        binding.label.text = formatValue(fValue, this.format, suffix)

        // A zero-width range is widened: both 0 gives 0..1, otherwise between 0 and max. The clamped value
        // equals min, so it lies inside the new range.
        if (min == max) {
            if (max == 0.0) {
                binding.slider.valueFrom = min.toFloat()
                binding.slider.valueTo = 1.0f
            } else {
                // Example: min = max = 5 gives a range of 0..5, and min = max = -3 gives -3..0; in
                // both cases the value sits on one end.
                binding.slider.valueFrom = minOf(0.0f, max.toFloat())
                binding.slider.valueTo = maxOf(0.0f, max.toFloat())
            }
        } else {
            binding.slider.valueFrom = min.toFloat()
            binding.slider.valueTo = max.toFloat()
        }
        // The value and step are applied only after the new range is in place, and the value has
        // already been snapped to the step grid.
        binding.slider.value = fValue
        binding.slider.stepSize = stepValue
    }

    fun setLabel(@StringRes label: Int) {
        binding.text.setText(label)
        binding.text.visibility = View.VISIBLE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs, ThemeAttrs.defaultStyle
    )

    fun setLabel(label: CharSequence?) {
        if (TextUtils.isEmpty(label)) {
            // Hiding leaves any earlier text in place; that text is only overwritten when a
            // non-empty label arrives.
            binding.text.visibility = View.GONE
        } else {
            binding.text.text = label
            binding.text.visibility = View.VISIBLE
        }
    }

    companion object {
        private fun formatValue(value: Float, decimalFormat: DecimalFormat, suffix: String?): CharSequence {
            val valueString: CharSequence = decimalFormat.format(value)
            // A null or empty suffix returns the bare number. Otherwise the text from formatSuffix
            // is appended in a SpannableStringBuilder, so any spans it carries are kept.
            if (suffix.isNullOrEmpty()) {
                return valueString
            }
            val spannable = SpannableStringBuilder(valueString)
            spannable.append(WidgetDisplayValue.formatSuffix(suffix))
            return spannable
        }
    }
}
