/*
 * A numeric text field that filters typed input against a digit pattern, can show a suffix after
 * the number, and reports a final value when editing ends. Each text change goes through a
 * TextWatcher: finish runs at once when immediate finish is requested, or 700 ms after the last
 * change when delayedEdit is set, and losing focus also finishes. Finishing reads the text without
 * its suffix and parses it, clamps it when min/max enforcement is on, rewrites the text and
 * notifies onValueChangedListener. Programmatic writes detach the watcher around setText so they
 * never schedule another finish. The filter's fraction digit count also sets the display format's
 * maximum fraction digits.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.util2.DeviceUtils
import app.util2.NumberParser
import app.util2.isWholeNumber
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import java.text.DecimalFormat
import java.util.regex.Pattern

open class ZenbefenNumberEditText : ZenbefenMaterialEditText {

    /**
     * Formatter for displayed values and hints; it is swapped by applyFiveDigitFormat and
     * applyNoFractionFormat, and setDigitsAfterZero changes its maximum fraction digits in place.
     */
    private var valueFormat: DecimalFormat = DecimalsFormat.FRACTION_2.decimalFormat

    /**
     * Set only by lockFinish and never cleared here; while set, text changes only cancel a pending
     * finish, but focus loss still calls onEditFinished directly.
     */
    private var finishLocked = false

    private lateinit var messageHandler: Handler

    private var suffix: String? = null

    /**
     * 1 makes maxValue the parse default, the hint source and the rounding direction up; any other
     * value behaves like 0 in parsing and rounding.
     */
    private var fieldType: Int = 0

    private var showHintLimit: Boolean = false

    /**
     * When true, each text change finishes at once and passes immediateFinishValue as
     * roundPosValue, so false keeps the typed text unrewritten.
     */
    private var immediateFinish: Boolean = false

    private var immediateFinishValue: Boolean = false

    private var signedInput: Boolean = true

    private var minMaxEnforced: Boolean = false

    var decimalsEnabled: Boolean = false
        set(enabled) {
            // An unchanged value returns before the format, input type or text are touched.
            if (field == enabled) {
                return
            }
            field = enabled
            if (enabled) {
                applyFiveDigitFormat()
            } else {
                applyNoFractionFormat()
            }
            // Only disabling rewrites the text; enabling leaves it as it is.
            roundAndSetValue(enabled)
        }

    var minValue = 0.0
        set(min) {
            // The range is stored even when not enforced, so turning enforcement on later uses it.
            field = min
            if (minMaxEnforced) {
                // Raises the current text to the new minimum, e.g. text 3 with min set to 5
                // becomes 5.
                if (parseValueText().compareTo(min) < 0) {
                    setValue_(min)
                }
                if (showHintLimit && fieldType == 0) {
                    hint = valueFormat.format(min)
                }
            }
        }

    var maxValue = 255.0
        set(max) {
            // Mirrors minValue: text above the new max is lowered to it, and the hint shows max
            // only for field type 1.
            field = max
            if (minMaxEnforced) {
                if (parseValueText().compareTo(max) > 0) {
                    setValue_(max)
                }
                if (showHintLimit && fieldType == 1) {
                    hint = valueFormat.format(max)
                }
            }
        }

    /**
     * Taken from DeviceUtils.isHardKeyboardHidden at init; it enables the 700 ms finish timer and
     * the cancel in beforeTextChanged.
     */
    private var delayedEdit: Boolean = false

    private lateinit var inputFilter: DigitsInputFilter

    /**
     * The last value written or finished; roundAndSetValue works from it and passes it to the
     * listener.
     */
    private var lastValue = 0.0

    val value: Double
        get() {
            // Clamping happens only when enforced, e.g. min 0, max 255 and text 300 give 255.
            var parseValue = parseValueText()
            if (minMaxEnforced) {
                if (parseValue < minValue) {
                    parseValue = minValue
                } else if (parseValue > maxValue) {
                    parseValue = maxValue
                }
            }
            return parseValue
        }

    val valueText: String?
        get() {
            if (text == null) {
                return null
            }
            var value = text.toString()
            if (!TextUtils.isEmpty(suffix)) {
                // Removes every occurrence of the raw suffix string before parsing.
                value = value.replace(suffix!!, "")
            }
            return value
        }

    /**
     * The clamped value formatted without suffix, used by setSuffix to rebuild the text.
     */
    val valueText1: String
        get() = valueFormat.format(value)

    var onValueChangedListener: ((ZenbefenNumberEditText, Double) -> Unit)? = null

    private lateinit var changeWatcher: TextWatcher

    private fun setTextWithSuffix(textToSet: String?) {
        // The suffix is appended only when both strings are non-empty, so an empty field never
        // shows a suffix alone.
        if (!textToSet.isNullOrEmpty() && !suffix.isNullOrEmpty()) {
            val spannableStringBuilder = SpannableStringBuilder(textToSet)
            spannableStringBuilder.append(WidgetDisplayValue.formatSuffix(suffix!!))
            super.setText(spannableStringBuilder)
        } else {
            super.setText(textToSet)
        }
    }

    private fun setTextSilently(textToSet: String?) {
        // Detaching the watcher keeps this write from scheduling or running a finish.
        removeTextChangedListener(changeWatcher)

        setTextWithSuffix(textToSet)

        addTextChangedListener(changeWatcher)
        val textLen = text?.length ?: 0
        // Places the cursor right after the number, before the suffix, when the text is long
        // enough.
        if (textToSet != null && textToSet.length <= textLen) {
            setSelection(textToSet.length)
        }
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.ZENBEFEN_MATERIAL_EDIT_TEXT)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.ZENBEFEN_MATERIAL_EDIT_TEXT)

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initAttributes(context, attrs, defStyleAttr)

        delayedEdit = DeviceUtils.isHardKeyboardHidden(context)

        // Runs on the main looper; only MESSAGE_FINISH_EDIT is handled, and it finishes with
        // rounding.
        messageHandler = Handler(Looper.getMainLooper()) { message ->
            if (message.what == MESSAGE_FINISH_EDIT) {
                onEditFinished()
                return@Handler true
            }
            false
        }

        // Starts at 9 integer and 2 fraction digits and is appended to any existing filters; it
        // must exist before decimalsEnabled is read below, because the setter reads its fraction
        // count.
        inputFilter = DigitsInputFilter(9, 2)
        filters = filters + inputFilter

        val a = context.theme.obtainStyledAttributes(
                attrs,
                Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT, ThemeAttrs.ZENBEFEN_MATERIAL_EDIT_TEXT, StyleRes.ZENBEFEN_MATERIAL_EDIT_TEXT
        )

        try {
            fieldType = a.getInteger(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_hintType, 0)
            signedInput = a.getBoolean(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_signedInput, true)
            // This runs the decimalsEnabled setter before changeWatcher exists, which works
            // because, starting from false, the setter can only enable, and enabling never touches
            // the watcher.
            decimalsEnabled = a.getBoolean(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_decimalsEnabled, true)
            minMaxEnforced = a.getBoolean(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_minMaxEnforced, false)
            showHintLimit = a.getBoolean(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_showHintLimit, false)
            immediateFinish = a.getBoolean(Styleable.ZENBEFEN_MATERIAL_EDIT_TEXT_immediateFinish, false)
        } finally {
            a.recycle()
        }

        changeWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // A new keystroke drops the pending finish; afterTextChanged posts a new one, so
                // finish fires 700 ms after the last change.
                if (delayedEdit) {
                    // remove finish typing callback when user enter new symbol
                    messageHandler.removeMessages(MESSAGE_FINISH_EDIT)
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // finish the edit once the user has stopped typing for a while
                scheduleEditFinish()
            }
        }

        addTextChangedListener(changeWatcher)
    }

    private fun applyFiveDigitFormat() {
        // Maximum fraction digits follow the filter's count, with no minimum, e.g. with 2 digits
        // 1.5 shows as 1.5 and 2.0 as 2.
        valueFormat = DecimalsFormat.FRACTION_5.decimalFormat
        val digitsAfterZero = inputFilter.digitsAfterZero2
        valueFormat.minimumFractionDigits = 0
        valueFormat.maximumFractionDigits = digitsAfterZero
        // Disabled fields keep TYPE_NULL from setEnabled; the input type is applied only while
        // enabled.
        if (isEnabled) {
            inputType =
                    if (signedInput) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
    }

    private fun applyNoFractionFormat() {
        valueFormat = DecimalsFormat.NO_FRACTION.decimalFormat
        if (isEnabled) {
            inputType =
                    if (signedInput) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER
        }
    }

    open fun applyDataStream(dataStream: ValueDataStream?) {
        if (dataStream == null || dataStream.isEmpty) {
            applyNoFractionFormat()
        } else {
            // The fraction count is set before choosing the format, so applyFiveDigitFormat picks
            // up the data stream's digit count.
            setDigitsAfterZero(dataStream.decimalsFormat.digitsAfterZero)
            if (dataStream.valueType is DoubleValueType) {
                applyFiveDigitFormat()
            } else {
                applyNoFractionFormat()
            }
        }
    }

    /**
     * Goes through the minValue and maxValue setters so clamping and hints apply; value types
     * other than the two checked leave the range unchanged.
     */
    open fun applyValueRange(dataStream: ValueDataStream?) {
        if (dataStream == null) {
            return
        }
        val valueType = dataStream.valueType
        if (valueType is DoubleValueType) {
            minValue = valueType.min
            maxValue = valueType.max
        } else if (valueType is IntValueType) {
            minValue = valueType.min.toDouble()
            maxValue = valueType.max.toDouble()
        }
    }

    override fun setFocusVisible(visible: Boolean) {
        super.setFocusVisible(visible)
        // Hiding focus finishes editing the same way as losing focus.
        if (!visible) {
            onEditFinished()
        }
    }

    fun scheduleEditFinish() {
        // Clearing first keeps at most one finish pending; the lock is checked after, so locking
        // also drops the pending one on the next change.
        messageHandler.removeMessages(MESSAGE_FINISH_EDIT)

        if (finishLocked) {
            return
        }

        // With neither flag set, nothing is scheduled and editing finishes only on focus loss.
        if (immediateFinish) {
            onEditFinished(immediateFinishValue)
        } else if (delayedEdit) {
            messageHandler.sendEmptyMessageDelayed(MESSAGE_FINISH_EDIT, FIELD_EDITING_CONSIDER_FINISH_TIMEOUT.toLong())
        }
    }

    fun setSuffix(suffix: String?) {
        // Captured before the suffix changes so valueText still strips the old suffix; the text is
        // rewritten even when the suffix is unchanged.
        val currentText = valueText1
        if (suffix != this.suffix) {
            this.suffix = suffix
            inputFilter.suffix = suffix
        }
        setTextSilently(currentText)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending finish so the handler does not call onEditFinished after the view is
        // detached.
        messageHandler.removeMessages(MESSAGE_FINISH_EDIT)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (!focused) {
            onEditFinished()
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // keep the cursor out of the suffix part of the text field
        if (TextUtils.isEmpty(this.text)) {
            super.onSelectionChanged(selStart, selEnd)
        } else {
            // Example: length 5 and suffix length 3 give max 2; a cursor at 4 is moved to 2, and a
            // selection from 1 to 4 becomes 1 to 2.
            val max = length() - if (suffix == null) 0 else suffix!!.length
            if (max < 0) {
                super.onSelectionChanged(selStart, selEnd)
            } else {
                if (selStart > max || selEnd > max) {
                    val maxSafe = selStart.coerceAtMost(max)
                    Selection.setSelection(text, maxSafe, max)
                } else {
                    super.onSelectionChanged(selStart, selEnd)
                }
            }
        }
    }

    /**
     * Nothing here turns immediate finish off again.
     */
    fun requestImmediateFinish(out: Boolean) {
        this.immediateFinish = true
        this.immediateFinishValue = out
    }

    fun lockFinish() {
        this.finishLocked = true
    }

    fun isMinMaxEnforced(): Boolean {
        return minMaxEnforced
    }

    /**
     * Rejects any edit whose result, after removing the suffix, does not match a signed number
     * with limited integer and fraction digits, and blocks edits inside the suffix.
     */
    private class DigitsInputFilter(
        digitsBeforeZero: Int,
        digitsAfterZero: Int
    ) : InputFilter {

        var digitsBeforeZero: Int = digitsBeforeZero
            set(digitsBeforeZero) {
                field = digitsBeforeZero
                rebuildPattern()
            }

        var digitsAfterZero: Int = digitsAfterZero
            set(digitsAfterZero) {
                field = digitsAfterZero
                rebuildPattern()
            }

        var suffix: String? = null

        private var pattern: Pattern? = null

        init {
            rebuildPattern()
        }

        val digitsAfterZero2: Int
            get() = digitsAfterZero

        private fun rebuildPattern() {
            // An optional minus, up to N integer digits, and an optional dot with up to M fraction
            // digits, or else an empty string or a lone dot; with 9 and 2, -12.34 and - pass but
            // 1.234 fails.
            pattern = Pattern.compile("-?\\d{0," + digitsBeforeZero + "}+((\\.\\d{0," + digitsAfterZero + "})?)|(\\.)?")
        }

        override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
        ): CharSequence? {
            val addedPart = source.subSequence(start, end).toString()
            // Text set by the program (setText passes an empty, non-editable dest) is not checked;
            // typed or pasted input into an empty field is checked like any other edit.
            if (dest.isEmpty() && dest !is Editable) {
                return null
            }

            if (suffix != null) {
                // Edits reaching into the suffix are refused: deletions return the removed text to
                // restore it, and insertions return an empty string.
                val maxPossible = dest.length - suffix!!.length
                if (dstart > maxPossible || dend > maxPossible) {
                    return if (TextUtils.isEmpty(source)) dest.subSequence(dstart, dend) else ""
                }
            }

            val start1 = dest.subSequence(0, dstart)
            val end1 = dest.subSequence(dend, dest.length)

            // Builds the text as it would be after the edit so the whole result is matched, not
            // just the typed part.
            var value = start1.toString() + addedPart + end1.toString()
            if (suffix != null) {
                value = value.replace(suffix!!, "")
            }

            val matcher = pattern!!.matcher(value)
            // Input value is valid, so accept it
            return if (matcher.matches()) {
                null
            } else {
                // Same refusal as for the suffix region: the replaced range is kept or the
                // insertion is dropped.
                if (TextUtils.isEmpty(source)) dest.subSequence(dstart, dend) else ""
            }
        }

        fun setDigitsBeforeZero2(digitsBeforeZero: Int) {
            this.digitsBeforeZero = digitsBeforeZero
        }

        fun setDigitsAfterZero2(digitsAfterZero: Int) {
            this.digitsAfterZero = digitsAfterZero
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling sets TYPE_NULL; enabling rebuilds the type from decimalsEnabled and
        // signedInput.
        val inputType = if (enabled) {
            if (decimalsEnabled) {
                if (signedInput) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                if (signedInput) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER
            }
        } else {
            InputType.TYPE_NULL
        }
        setInputType(inputType)
    }

    fun setDigitsAfterZero(digitsAfterZero: Int) {
        // -1 lets the filter accept 5 fraction digits. The display format follows the filter's
        // fraction digit count.
        if (digitsAfterZero == -1) {
            inputFilter.setDigitsAfterZero2(5)
            // The format is left alone while decimals are off, so the no-fraction format keeps
            // showing whole numbers.
            if (decimalsEnabled) {
                valueFormat.maximumFractionDigits = 5
            }
        } else {
            inputFilter.setDigitsAfterZero2(digitsAfterZero)
            if (decimalsEnabled) {
                valueFormat.maximumFractionDigits = digitsAfterZero
            }
        }
    }

    fun setDigitsBeforeZero(digitsBeforeZero: Int) {
        inputFilter.setDigitsBeforeZero2(digitsBeforeZero)
    }

    fun setFieldType(fieldType: Int) {
        this.fieldType = fieldType
        when (fieldType) {
            // An empty field under enforcement is filled with min for type 0 or max for type 1
            // without running the watcher; other types are only stored, and the hint is not
            // updated here.
            0 -> if (TextUtils.isEmpty(valueText) && minMaxEnforced) {
                val min = valueFormat.format(minValue)
                removeTextChangedListener(changeWatcher)
                setTextWithSuffix(min)
                setSelection(min.length)

                addTextChangedListener(changeWatcher)
            }
            1 -> if (TextUtils.isEmpty(valueText) && minMaxEnforced) {
                val max = valueFormat.format(maxValue)
                removeTextChangedListener(changeWatcher)
                setTextWithSuffix(max)
                setSelection(max.length)

                addTextChangedListener(changeWatcher)
            }
        }
    }

    fun setMinMaxEnforced(minMaxEnforced: Boolean) {
        // Turning enforcement off leaves the current text unchanged.
        this.minMaxEnforced = minMaxEnforced

        if (minMaxEnforced) {
            val value = this.value
            if (value.compareTo(minValue) < 0) {
                setValue_(minValue)
            } else if (value.compareTo(maxValue) > 0) {
                setValue_(maxValue)
            }
        }
    }

    fun setTextValue(text: String) {
        // Writes the raw text without suffix or formatting and leaves lastValue unchanged.
        removeTextChangedListener(changeWatcher)
        super.setText(text)
        addTextChangedListener(changeWatcher)
    }

    fun setValueWithSuffix(value: Double, suffix: String?) {
        // The suffix is stored before setValue_ so the rewritten text carries the new one.
        if (suffix != this.suffix) {
            this.suffix = suffix
            inputFilter.suffix = suffix
        }
        setValue_(value)
    }

    private fun onEditFinished(roundPosValue: Boolean = true) {
        // lastValue takes the clamped value even when the text is kept, e.g. typed 300 with max
        // 255 reports 255; the listener is called on every finish, even when the value is
        // unchanged.
        lastValue = value
        val newValue = lastValue
        if (roundPosValue) {
            setValue_(newValue)
        }
        onValueChangedListener?.invoke(this, lastValue)
    }

    private fun roundAndSetValue(posValue: Boolean) {
        // The shift is 0.5 down, or up for field type 1, before formatting with the current
        // format, and the listener receives the unshifted lastValue.
        if (!posValue) {
            val text: String
            if (fieldType == 1) {
                text = valueFormat.format(lastValue + 0.5f)
            } else {
                text = valueFormat.format(lastValue - 0.5f)
            }

            removeTextChangedListener(changeWatcher)
            setTextWithSuffix(text)
            addTextChangedListener(changeWatcher)
            onValueChangedListener?.invoke(this, lastValue)

            if (isFocused && !TextUtils.isEmpty(text)) {
                setSelection(text.length)
            }
        }
    }

    private fun parseValueText(): Double {
        val text = valueText
        // maxValue is passed for field type 1 and minValue otherwise as NumberParser's second
        // argument.
        return NumberParser.parseDouble(text, if (fieldType == 1) maxValue else minValue)
    }

    fun setValue_(value: Double) {
        lastValue = value
        val textToSet: String
        // Whole numbers use the no-fraction format, so any minimum fraction digits in valueFormat
        // do not apply; this updates lastValue without calling the listener.
        if (value.isWholeNumber()) {
            textToSet = DecimalsFormat.NO_FRACTION.decimalFormat.format(value)
        } else {
            textToSet = valueFormat.format(value)
        }
        setTextSilently(textToSet)
    }

    companion object {

        private const val MESSAGE_FINISH_EDIT = 100

        /**
         * Delay in milliseconds between the last text change and the posted finish.
         */
        private const val FIELD_EDITING_CONSIDER_FINISH_TIMEOUT = 700
    }
}
