package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import app.res3.ThemeAttrs
import app.ui.binding9.SliderItemBinding
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.isWholeMultiple
import cc.zenbefen.theme.material.applyDefaultInsets
import java.text.DecimalFormat

class ZenbefenListItemCheckSliderLayout : ZenbefenListItemLayout, Checkable {

    private lateinit var binding: SliderItemBinding

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * This is called only for user drags, never for values set by setRange.
     */
    var onSliderChangeListener: ((ZenbefenListItemCheckSliderLayout, Float) -> Unit)? = null

    /**
     * Values show no fraction digits until setRange supplies a format.
     */
    private var valueFormat = DecimalsFormat.NO_FRACTION.decimalFormat
    private var unitSuffix: String? = null

    /**
     * Simple constructor to use when creating a widget from code.
     *
     * @param context The Context the widget is running in, through which it can
     * access the current theme, resources, etc.
     */
    constructor(context: Context): super(context, null, ThemeAttrs.listItemCheckStyle)

    /**
     * Constructor that is called when inflating a view from XML, supplying attributes
     * that were specified in the XML file.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ): super(context, attrs, ThemeAttrs.listItemCheckStyle)

    /**
     * Indicates the current checked state of this view.
     *
     * @return The current checked state of the view
     *
     * @see .setChecked
     */
    override fun isChecked(): Boolean {
        return binding.checkBox.isChecked
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        binding = SliderItemBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.minText)
        subtitleHelper = SubtitleStyler(binding.valueText)

        binding.checkBox.applyDefaultInsets()
        binding.checkBox.setOnCheckedChangeListener(internalCheckedListener)
        binding.slider.addOnChangeListener { _, value, fromUser ->
            if (!fromUser) return@addOnChangeListener

            binding.maxText.text = formatWithSuffix(value, valueFormat, unitSuffix)

            onSliderChangeListener?.invoke(this, value)
        }
    }

    private fun updateVisibility() {
        // The slider group and the value label are shown only while the item is checked.
        val visibility = if (isChecked) View.VISIBLE else View.GONE
        binding.group.visibility = visibility
        binding.maxText.visibility = visibility
    }

    companion object {
        private fun formatWithSuffix(
            value: Float,
            format: DecimalFormat,
            unitSuffix: String?
        ): CharSequence {
            var result: CharSequence = format.format(value)

            // A null or empty suffix leaves the plain formatted number.
            if (!unitSuffix.isNullOrEmpty()) {
                val sb = SpannableStringBuilder(result)
                sb.append(WidgetDisplayValue.formatSuffix(unitSuffix))

                result = sb
            }

            return result
        }
    }

    /**
     * This runs only for changes made on the check box directly, because setChecked and toggle
     * detach it first.
     */
    private val internalCheckedListener get() = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        updateVisibility()
        onCheckedChangeListener?.onCheckedChanged(button, isChecked)
    }

    fun setRange(
        min: Double,
        max: Double,
        step: Float?,
        value: Double,
        format: DecimalsFormat,
        unit: MeasurementUnit
    ) {
        valueFormat = format.decimalFormat
        unitSuffix = unit.suffix

        // The value is clamped to [min, max]. For example, min 0, max 10, value 12 gives 10.
        val clampedValue = value.coerceAtLeast(min).coerceAtMost(max).toFloat()
        val clampedStep = when {
            // A step is kept only when isWholeMultiple accepts it for the range and min differs
            // from max. Otherwise 0 makes the slider continuous.
            step != null && step != 0f && min != max -> when (isWholeMultiple(min.toFloat(), max.toFloat(), step)) {
                true -> step
                false -> 0f
            }
            else -> 0f
        }

        val adjustedValue = when {
            // The value snaps down onto the step grid anchored at min. For example, min 0, step
            // 2.5, value 7 gives 7 - 2 = 5.
            clampedStep > 0f -> clampedValue - (clampedValue - min.toFloat()) % clampedStep
            else -> clampedValue
        }

        val newMin: Double
        val newMax: Double

        when {
            // Equal bounds would give an empty range, so it is widened. For example, 0..0 becomes
            // 0..1, 5..5 becomes 0..5 and -5..-5 becomes -5..0.
            min == max -> {
                if (max == 0.0) {
                    newMin = min
                    newMax = 1.0

                    binding.slider.valueFrom = newMin.toFloat()
                    binding.slider.valueTo = newMax.toFloat()
                } else {
                    newMin = minOf(0.0, max)
                    newMax = maxOf(0.0, max)

                    binding.slider.valueFrom = newMin.toFloat()
                    binding.slider.valueTo = newMax.toFloat()
                }
            }
            else -> {
                newMin = min
                newMax = max

                binding.slider.valueFrom = newMin.toFloat()
                binding.slider.valueTo = newMax.toFloat()
            }
        }

        binding.slider.value = adjustedValue
        binding.slider.stepSize = clampedStep

        // maxText shows the current value, subtitleText the lower bound and titleText the upper
        // bound.
        binding.maxText.text = formatWithSuffix(adjustedValue, valueFormat, unitSuffix)
        binding.subtitleText.text = formatWithSuffix(newMin.toFloat(), valueFormat, unitSuffix)
        binding.titleText.text = formatWithSuffix(newMax.toFloat(), valueFormat, unitSuffix)
    }

    /**
     * Checks the item when it is unchecked; otherwise performs the normal click.
     *
     * @return True when the item was checked by this click, otherwise the result
     * of the normal click handling.
     */
    override fun performClick(): Boolean {
        // Clicking an unchecked item only checks it and skips the click listeners. Clicking a
        // checked item never unchecks it.
        return if (!isChecked)
            toggle().run { true }
        else
            super.performClick()
    }

    /**
     * <p>Changes the checked state of this item without notifying the listener.</p>
     *
     * @param checked true to check the item, false to uncheck it
     */
    override fun setChecked(checked: Boolean) {
        // The internal listener is detached so no listener is notified. Visibility is then updated
        // directly because that listener does not run.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = checked
        binding.checkBox.setOnCheckedChangeListener(internalCheckedListener)
        updateVisibility()
    }

    fun setSubtitle(resId: Int) {
        binding.valueText.setText(resId)
        // The resource overload always shows the subtitle, even when the string is empty.
        binding.valueText.visibility = View.VISIBLE
    }

    fun setSubtitleMode(style: Int) {
        subtitleHelper.setStyle(style)
    }

    fun setTitle(resId: Int) {
        binding.minText.setText(resId)
    }

    fun setTitleMode(style: Int) {
        titleHelper.setStyle(style)
    }

    /**
     * Change the checked state of the view to the inverse of its current state.
     */
    override fun toggle() {
        // Detaching the listener avoids a second notification; the outer listener is called
        // exactly once below.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.toggle()
        binding.checkBox.setOnCheckedChangeListener(internalCheckedListener)
        onCheckedChangeListener?.onCheckedChanged(binding.checkBox, isChecked)
        updateVisibility()
    }

    fun setTitle(text: CharSequence?) {
        binding.minText.text = text
    }

    fun setSubtitle(text: CharSequence?) {
        binding.valueText.text = text

        if (TextUtils.isEmpty(text))
            binding.valueText.visibility = View.GONE
        else
            binding.valueText.visibility = View.VISIBLE
    }
}
