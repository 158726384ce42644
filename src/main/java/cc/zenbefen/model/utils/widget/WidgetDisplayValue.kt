/*
 * Turns a raw widget value into styled display text, using an optional data stream, a format
 * template and a set of display flags. Each read of formattedValue runs the same pipeline. It
 * picks a suffix, converts the value according to the stream's value type or enum mappings, and
 * styles the value and suffix with spans. It then inserts the result into the template's
 * placeholder and can prefix a pin label. Builder is the only place the private settings are
 * assigned, and the companion supplies the span helpers, the empty markers and the parsers the
 * getter relies on.
 */
package cc.zenbefen.model.utils.widget

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan

import app.text.span.BaselineShiftSpan
import app.text.span.TypefaceSpan2

import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.LocationValueType
import cc.zenbefen.model.core.enums.MeasurementUnit

import java.util.regex.Pattern

class WidgetDisplayValue {

    /**
     * These fields are assigned only by Builder.build and are read again on every access of
     * formattedValue, so the text is recomputed each time.
     */
    private var dataStream: ValueDataStream? = null
    private var format: String? = null
    private var value: String? = null
    private var emptyValue: String? = null
    private var backwardCompatibleSuffix: String? = null
    private var showSuffix = true
    private var suffixSpanEnabled = true
    private var parseValue = true

    private var showPinLabel = false

    private var valueTypeface: Typeface? = null

    val formattedValue: CharSequence get() {

        // The unit suffix wins when it is non-empty, and backwardCompatibleSuffix is only the
        // fallback; turning showSuffix off forces null regardless of either.
        val suffix: String? = if (showSuffix) {
            dataStream?.units?.suffix?.takeIf { it.isNotEmpty() } ?: backwardCompatibleSuffix
        } else {
            null
        }
        // When a suffix will be appended, the matching degree text is stripped from the template
        // so it is not shown twice, for example "/value/°C" with Celsius becomes "/value/"; a
        // template left empty becomes null and is skipped later.
        var format: String? = if (suffix.isNullOrEmpty()) {
            format?.takeIf { it.isNotEmpty() }
        } else {
            when (dataStream?.units) {
                MeasurementUnit.Celsius -> format?.replace("°C", "")
                MeasurementUnit.Fahrenheit -> format?.replace("°F", "")
                else -> format
            }?.takeIf { it.isNotEmpty() }
        }

        // With parsing off, or a value that is null or an EMPTY marker, the raw value passes
        // through untouched, so a null here yields no value text at all.
        val formattedValue = if (!parseValue) {
            value
        } else if (isEmpty(value)) {
            value
        } else {
            dataStream.let {
                if (it == null) {
                    value ?: emptyValue
                } else if (it is WidgetDataStream) {
                    val valueType = it.valueType
                    val mappings = it.mappings
                    // Without mappings the value type decides. Numbers are re-rendered with the
                    // type's locale format, and text that fails to parse falls back to emptyValue.
                    if (mappings.isNullOrEmpty()) {
                        when (valueType) {
                            is IntValueType -> {
                                // Value is non-null on this path, so parse returns toIntOrNull
                                // and, for example, "12.5" gives null and then emptyValue.
                                parse(value, valueType.defaultValue)?.let { integer ->
                                    valueType.localeDecimalFormat.format(integer)
                                } ?: emptyValue
                            }
                            is DoubleValueType -> {
                                parse(value, valueType.defaultValue)?.let { double ->
                                    valueType.localeDecimalFormat.format(double)
                                } ?: emptyValue
                            }
                            is LocationValueType -> {
                                value?.replace(Char.MIN_VALUE, ',') ?: emptyValue
                            }
                            else -> value ?: emptyValue
                        }
                    } else {
                        // A value with no mapping match becomes an empty string, which the span
                        // step below treats as no value text.
                        EnumDataStreamValueHelper.getValue(it, value)?.toString() ?: ""
                    }
                } else if (it is DataStream) {
                    val valueType = it.valueType
                    // Enum streams go through the mapping helper; every other DataStream gets the
                    // same value-type handling as the widget stream branch.
                    when (it) {
                        is EnumDataStream -> EnumDataStreamValueHelper.getValue(it, value)
                            ?.toString()
                            ?: ""
                        else -> {
                            when (valueType) {
                                is IntValueType -> {
                                    parse(value, valueType.defaultValue)?.let { integer ->
                                        valueType.localeDecimalFormat.format(integer)
                                    } ?: emptyValue
                                }
                                is DoubleValueType -> {
                                    parse(value, valueType.defaultValue)?.let { double ->
                                        valueType.localeDecimalFormat.format(double)
                                    } ?: emptyValue
                                }
                                is LocationValueType -> {
                                    value?.replace(Char.MIN_VALUE, ',') ?: emptyValue
                                }
                                else -> value ?: emptyValue
                            }
                        }
                    }
                } else {
                    value ?: emptyValue
                }
            }
        }

        val ssb = SpannableStringBuilder()

        // An empty result leaves the builder empty. The typeface span covers only the value
        // characters, not the suffix appended after them.
        formattedValue?.takeIf { it.isNotEmpty() }?.let {
            ssb.append(it)
            valueTypeface?.let { typeface ->
                if (it.isNotEmpty()) {
                    ssb.setSpan(TypefaceSpan2(typeface), 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // The suffix is skipped when either the raw value or its rendered text is an empty
            // marker, so an emptyValue of "--" never shows as "--°C".
            if (!isEmpty(value)) {
                (if (it.isEmpty() || EMPTY.contains(it)) null else suffix)
                    ?.takeIf { it.isNotEmpty() }?.let { str ->
                        ssb.append(
                            if (suffixSpanEnabled) {
                                formatSuffix(str, valueTypeface)
                            } else {
                                suffix(str, valueTypeface)
                            }
                        )
                    }
            }
        }

        var valueString: CharSequence = ssb
        format?.takeIf { it.isNotEmpty() }?.let {
            // Only the first placeholder is replaced. For example, "T: /value/ now" with "21°C"
            // becomes "T: 21°C now", keeping the value's spans.
            var matcher = PATTERN_VALUE.matcher(it)
            var found = matcher.find()

            if (!found) {
                //check backward compatibility for /pin#/
                matcher = PATTERN_VALUE_BACKWARD_COMPATIBILITY.matcher(it)
                found = matcher.find()
            }

            if (found) {
                valueString = SpannableStringBuilder().apply {
                    append(it)
                    // The offsets come from matching the template itself, so they fit the freshly
                    // appended copy. The valueString read inside apply is still the styled value,
                    // because the assignment happens only after the block finishes.
                    replace(matcher.start(), matcher.end(), valueString)
                }
            } else {
                // A template with neither placeholder replaces the value completely and is shown
                // literally.
                valueString = SpannableStringBuilder().append(it)
            }
        }
        // The label prefix is added only when the stream has a non-empty pin label, for example
        // "Pin: 21°C". If the text so far is empty, EMPTY_NUMBER is shown after the label.
        if (showPinLabel) {
            dataStream?.pinLabel?.takeIf { it.isNotEmpty() }?.let {
                valueString = SpannableStringBuilder().apply {
                    append(dataStream?.pinLabel ?: "")
                        .append(':').append(' ')
                    append(valueString.ifEmpty { EMPTY_NUMBER })
                }
            }
        }
        return valueString
    }

    /**
     * The defaults mirror the outer class. Every setter returns the builder for chaining.
     */
    class Builder {

        private var dataStream: ValueDataStream? = null
        private var format: String? = null
        private var value: String? = null
        private var emptyValue: String? = null
        private var backwardCompatibleSuffix: String? = null
        private var valueTypeface: Typeface? = null

        private var showPinLabel = false

        private var showSuffix = true
        private var suffixSpanEnabled = true
        private var parseValue = true

        fun dataStream(dataStream: ValueDataStream?) = apply { this.dataStream = dataStream }
        fun format(format: String?) = apply { this.format = format }
        fun value(value: String?) = apply { this.value = value }
        fun emptyValue(emptyValue: String?) = apply { this.emptyValue = emptyValue }
        fun backwardCompatibleSuffix(backwardCompatibleSuffix: String?) = apply {
            this.backwardCompatibleSuffix = backwardCompatibleSuffix
        }

        fun showSuffix(showSuffix: Boolean) = apply { this.showSuffix = showSuffix }
        fun valueTypeface(valueTypeface: Typeface?) = apply { this.valueTypeface = valueTypeface }
        fun showPinLabel(showPinLabel: Boolean) = apply { this.showPinLabel = showPinLabel }
        fun suffixSpanEnabled(suffixSpanEnabled: Boolean) = apply { this.suffixSpanEnabled = suffixSpanEnabled }
        fun parseValue(parseValue: Boolean) = apply { this.parseValue = parseValue }

        /**
         * Each call creates a separate instance, so one builder can be reused to produce several
         * values.
         */
        fun build(): WidgetDisplayValue {
            val widgetDisplayValue = WidgetDisplayValue()

            widgetDisplayValue.backwardCompatibleSuffix = backwardCompatibleSuffix
            widgetDisplayValue.dataStream = dataStream
            widgetDisplayValue.format = format
            widgetDisplayValue.showPinLabel = showPinLabel
            widgetDisplayValue.value = value
            widgetDisplayValue.valueTypeface = valueTypeface
            widgetDisplayValue.parseValue = parseValue
            widgetDisplayValue.showSuffix = showSuffix
            widgetDisplayValue.suffixSpanEnabled = suffixSpanEnabled
            widgetDisplayValue.emptyValue = emptyValue

            return widgetDisplayValue
        }
    }

    companion object {

        /**
         * Only the first run of digits is styled, at half size with a 0.75 baseline shift. For
         * example, in "m2" only the "2" is affected; a string without digits is returned unstyled.
         */
        fun formatSeparateSuffix(str: String): Spannable {
            val spannable: Spannable = SpannableStringBuilder(str)

            val matcher = PATTERN_NUMBER.matcher(str)
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannable.setSpan(
                    RelativeSizeSpan(0.5f),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    BaselineShiftSpan(0.75f),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            return spannable
        }

        /**
         * With no digits the whole suffix is set to half size with a 0.75 shift. Otherwise the
         * first digit run is set to quarter size with a -0.25 shift, and the text before and after
         * it is set to half size. For example, in "m3" "m" is half size and "3" is quarter size.
         */
        fun formatSuffix(str: String, typeface: Typeface? = null): Spannable {
            val spannable: Spannable = SpannableStringBuilder(str)

            val matcher = PATTERN_NUMBER.matcher(str)
            val length = str.length
            typeface?.let {
                spannable.setSpan(
                    TypefaceSpan2(it),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                if (start > 0) {
                    spannable.setSpan(
                        RelativeSizeSpan(0.5f),
                        0,
                        start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        BaselineShiftSpan(0.75f),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                spannable.setSpan(
                    RelativeSizeSpan(0.25f),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    BaselineShiftSpan(-0.25f),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                if (end < length) {
                    spannable.setSpan(
                        RelativeSizeSpan(0.5f),
                        end,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        BaselineShiftSpan(0.75f),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

            } else {
                spannable.setSpan(
                    RelativeSizeSpan(0.5f),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    BaselineShiftSpan(0.75f),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            return spannable
        }

        /**
         * Only the typeface span is applied; size and baseline are left as they are.
         */
        fun suffix(str: String, typeface: Typeface? = null): Spannable {
            val spannable: Spannable = SpannableStringBuilder(str)
            typeface?.let {
                spannable.setSpan(TypefaceSpan2(it), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        /**
         * PATTERN_NUMBER matches a run of digits and is used only by the suffix helpers.
         */
        private val PATTERN_NUMBER = Pattern.compile("(\\d+)", Pattern.CASE_INSENSITIVE)
        private val PATTERN_VALUE = Pattern.compile("/value/", Pattern.CASE_INSENSITIVE)
        /**
         * This matches "/pin", at most one arbitrary character, any number of '#', then "/",
         * ignoring case, so "/pin/", "/pin#/" and "/PinV##/" all match.
         */
        private val PATTERN_VALUE_BACKWARD_COMPATIBILITY =
            Pattern.compile("/pin.?#*/", Pattern.CASE_INSENSITIVE)

        /**
         * These strings mark a value as absent, and matching against them is exact and
         * case-sensitive.
         */
        private val EMPTY = arrayOf("No Data", "Empty", EMPTY_NUMBER)

        fun builder() = Builder()

        /**
         * Returns true for null or an exact EMPTY marker; an empty string "" returns false.
         */
        fun isEmpty(str: String?): Boolean {
            return str == null || EMPTY.contains(str)
        }

        /**
         * The default is returned only for null input; non-null text that is not an integer gives
         * null.
         */
        fun parse(str: String?, integer: Int? = null): Int? {
            return if (str != null) str.toIntOrNull() else integer
        }

        /**
         * The same rule applies here: the default is used only for null, and text that is not a
         * number gives null.
         */
        fun parse(str: String?, double: Double? = null): Double? {
            return if (str != null) str.toDoubleOrNull() else double
        }

        const val EMPTY_ANY = ""
        const val EMPTY_DISABLED = "--"
        /**
         * EMPTY_DISABLED and EMPTY_NUMBER share the text "--", so either one counts as empty in
         * isEmpty.
         */
        const val EMPTY_NUMBER = "--"

    }
}
