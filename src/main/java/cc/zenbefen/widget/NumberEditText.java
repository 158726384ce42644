/*
 * Numeric input field that switches between an edit mode, which accepts decimals, and a display
 * mode, which shows whole numbers. A regex input filter limits what can be typed, and values go to
 * one OnValueChangedListener. Each text edit passes through the text watcher to clampAndNotify,
 * which reports the value, clamped to the min/max range when that is forced. commitValue runs on
 * Enter, on focus loss, or from a delayed task in RTL layouts, and also rewrites empty or
 * out-of-range text. lastValue holds the last reported or set value, so an unchanged value is not
 * reported twice.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.enums.PinType;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

import theming.FontLoader;
import theming.ThemeAware;
import theming.ThemeManager;
import app.util2.DeviceUtils;
import util.FormatUtils;
import util.NumberParser;

public class NumberEditText extends ThemedEditText2 implements ThemeAware {

    private OnValueChangedListener valueListener;
    private boolean signed = true;
    /**
     * Formatter used in display mode. activeFormat points at this same object then, so it must not
     * be reconfigured in place.
     */
    private final DecimalFormat defaultFormat = FormatUtils.createDefaultFormat();
    /**
     * Null until init calls setDisplayMode, so any method that formats text needs init to have run
     * first.
     */
    private DecimalFormat activeFormat;
    // 1: empty text reads as the max value and fractions are rounded up
    private int valueType = 0;
    /**
     * True in edit mode, where the input type allows decimals and activeFormat shows fraction
     * digits.
     */
    private boolean editing = false;
    /**
     * Set by the enterVirtual methods so that bindValueStream leaves the chosen mode alone;
     * bindStream and bindDataStream clear it.
     */
    private boolean dataBound = false;
    private EditTextBackgroundDrawable background;
    private DecimalInputFilter digitFilter;
    private float minValue = 0;
    private float maxValue = 255;
    /**
     * When true, values outside minValue..maxValue are clamped when reported, and the text is
     * rewritten on commit.
     */
    private boolean forcedRange = false;
    private Runnable editFinishedTask;
    private String themeName;
    private boolean rtl;
    protected Handler handler;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Cancels the pending delayed commit on each new edit, so the commit posted by
            // onTextEdited runs only after typing pauses for 700 ms.
            if (rtl && editFinishedTask != null) {
                handler.removeCallbacks(editFinishedTask);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            NumberEditText.this.onTextEdited(s);
        }
    };
    /**
     * Float.MIN_VALUE, the smallest positive float, marks that no value has been recorded yet. The
     * focus-loss callbacks skip reporting while it holds.
     */
    private float lastValue = Float.MIN_VALUE;
    private boolean immediateCommit = false;
    /**
     * When set, edits and commits do not call the listener; the last value is reported on focus
     * loss instead.
     */
    private boolean silent = false;

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before init, because init uses signed when it sets the input type.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.NumberEditText, 0, 0);
        try {
            valueType = array.getInteger(StyleableRes.NumberEditText_type, 0);
            signed = array.getBoolean(StyleableRes.NumberEditText_signed, true);
        } finally {
            array.recycle();
        }

        init();
    }

    protected void init() {
        Context context = getContext();

        rtl = DeviceUtils.isRtl(context);
        handler = new Handler();

        setGravity(Gravity.CENTER);

        EditTextBackgroundDrawable background = new EditTextBackgroundDrawable(context);
        // The drawable is kept so that applyTheme can re-theme it.
        setBackground(this.background = background);

        digitFilter = createDigitFilter();

        // Appended so that filters already set on the view stay in force.
        setFilters(ArrayUtils.add(getFilters(), digitFilter));
        setDisplayMode(false);
        addTextChangedListener(textWatcher);
        setOnKeyListener((v, keyCode, event) -> handleEditorAction(v, keyCode, event));

        applyTheme(ThemeManager.getInstance().getAppTheme());
    }

    private void applyRounding() {
        // Acts only in display mode and only on fractional values, so calling it right after
        // enterEditMode has no effect.
        if (!editing && hasFraction()) {
            float value = getValue();
            String strVal;
            // Type 1 shifts the value half a unit up before formatting, and other types shift it
            // half a unit down. For 2.3 the formatter receives 2.8 or 1.8.
            if (valueType == 1) {
                strVal = activeFormat.format(value + 0.5f);
            } else {
                strVal = activeFormat.format(value - 0.5f);
            }

            // Detaching the watcher keeps the rewrite from being taken as a user edit. The
            // listener is told directly below unless notifications are suppressed.
            removeTextChangedListener(textWatcher);
            setValueText(strVal);
            addTextChangedListener(textWatcher);

            if (!silent) {
                if (valueListener != null) {
                    valueListener.onValueChanged(this, getValue());
                }
            }

            // Moves the cursor to the end of the new text, so typing continues after it.
            if (isFocused() && !TextUtils.isEmpty(strVal)) {
                setSelection(strVal.length());
            }
        }
    }

    private void enterEditMode() {
        editing = true;
        activeFormat = FormatUtils.createDecimalFormat();
        // Fraction digits follow the input filter's limit, which is 2 unless changed, so the text
        // shows as many decimals as can be typed.
        int digits = digitFilter.getMaxFractionDigits();
        activeFormat.setMaximumFractionDigits(digits);
        // A disabled field keeps the TYPE_NULL set by setEnabled; only an enabled field gets a
        // numeric input type.
        if (isEnabled()) {
            if (signed) {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    private void exitEditMode() {
        editing = false;
        activeFormat = defaultFormat;
        if (isEnabled()) {
            if (signed) {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean hasFraction() {
        // Example: 2.5 rounds to 3, giving true; 2.0 rounds to 2, giving false.
        float val = getValue();
        float valRounded = Math.round(val);
        return Float.compare(valRounded, val) != 0;
    }

    /**
     * Need to handle this to hide keyboard properly.
     */
    private boolean handleEditorAction(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled; returning false lets every other key take its normal path.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }

        // Commits before hiding the keyboard. Returning true consumes Enter so the field does not
        // act on it further.
        commitValue();

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }

    private void clampAndNotify(boolean notify) {
        // Reports the value without touching the text, unlike commitValue. This runs on every user
        // edit.
        boolean isEmpty = TextUtils.isEmpty(getValueText());

        if (isEmpty) {
            // Empty text is reported as minValue when the range is forced and as 0 otherwise. It
            // is recorded in lastValue even when unchanged.
            float notifyMinVal = forcedRange ? minValue : 0;
            lastValue = notifyMinVal;

            if (notify) {
                if (valueListener != null) {
                    valueListener.onValueChanged(this, notifyMinVal);
                }
            }
            return;
        }

        float val = getValue();
        float clampedValue = val;
        // Nothing is reported when the text parses to the last recorded value, so repeated edits
        // that give the same number stay quiet.
        boolean lastValueChanged = Float.compare(lastValue, val) != 0;
        if (lastValueChanged) {
            // Example with range 0..255 forced: typing 300 reports 255 but leaves 300 in the field
            // until commitValue rewrites it.
            if (forcedRange) {
                if (Float.compare(val, minValue) < 0) {
                    clampedValue = minValue;
                } else if (Float.compare(val, maxValue) > 0) {
                    clampedValue = maxValue;
                }
            }

            // Stores the clamped value, not the typed one.
            lastValue = clampedValue;
            if (notify) {
                if (valueListener != null) {
                    valueListener.onValueChanged(this, clampedValue);
                }
            }
        }
    }

    public void updateHint() {
        // The hint shows the minimum in the current mode's format.
        String hint = activeFormat.format(minValue);
        setHint(hint);
    }

    public void bindValueStream(ValueDataStream dataStream) {
        if (dataBound) {
            return; //already bound, will not change mode, since was set earlier manually
        }

        // A missing or empty stream leaves the field in display mode, and the text is rounded if
        // the field was editing.
        if (dataStream == null || dataStream.isNotEmpty() == false) {
            if (editing) { //switching to disabled edit mode
                setDisplayMode(true);
            }
            return;
        }

        // The fraction digit limit is taken from the stream before the mode is chosen, so
        // enterEditMode picks it up for activeFormat.
        setDigitsAfterZero(dataStream.getDecimalsFormat().getDigitsAfterZero());

        // Only streams with double values get edit mode; other value types are shown in display
        // mode.
        if (dataStream.getValueType() instanceof DoubleValueType) {
            if (editing == false) { //switching to edit mode
                setEditMode(true);
            }
        } else {
            //switching to disabled edit mode (was editable before)
            if (editing) {
                setDisplayMode(true);
            }
        }

    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        // Padding is read before the background is re-themed and set back afterwards, so the view
        // keeps its current padding.
        int startPadding = getPaddingStart();
        int endPadding = getPaddingEnd();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        InputField inputField = theme.widgetSettings.inputRangeField;
        this.background.applyTheme(getContext(), theme, inputField);
        setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
        setIncludeFontPadding(false);

        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        int textColor = theme.parseColor(textStyle);
        // The hint uses the text color combined with the input field's hint alpha.
        int hintColor = theme.parseColor(textStyle.getColor(), inputField.getHintAlpha());
        int size = textStyle.getSize();

        Typeface typeface = FontLoader.getInstance().getTypeface(getContext(), textStyle.getFont(theme));
        // If no typeface is loaded, the current one stays.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintColor);
        // The size from the style is in scale-independent pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    protected void handleFocusChanged(boolean focused) {
        super.handleFocusChanged(focused);
        // Losing focus commits the typed value. When notifications are suppressed, the last value
        // is reported here rather than during edits.
        if (!focused) {
            commitValue();

            if (silent) {
                if (valueListener != null && lastValue != Float.MIN_VALUE) {
                    valueListener.onValueChanged(NumberEditText.this, lastValue);
                }
            }
        }
    }

    public Runnable getEditFinished() {
        // Created once and reused, because Handler.removeCallbacks only matches the same Runnable
        // instance that was posted.
        if (editFinishedTask == null) {
            editFinishedTask = this::commitValue;
        }
        return editFinishedTask;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueListener;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Gets float value from control.
     * In case it's not a float value, will return the max value for type 1
     * and the min value otherwise.
     *
     * @return the float value.
     */
    public float getValue() {
        float defaultVal = (valueType == 1) ? maxValue : minValue;
        return NumberParser.parseFloat(getValueText(), defaultVal);
    }

    /**
     * Gets value as String from control.
     * Same as {@link #getValueText()}.
     *
     * @return the value as String
     */
    public String getValueAsString() {
        return getValueText();
    }

    protected String getValueText() {
        return getText().toString();
    }

    public void onTextEdited(Editable s) {
        // With immediate commit, every edit goes through commitValue, which also rewrites empty or
        // out-of-range text.
        if (immediateCommit) {
            commitValue();
        } else {
            clampAndNotify(!silent);

            // RTL layouts also get a delayed commit, which the next edit cancels and posts again.
            if (rtl) {
                handler.postDelayed(getEditFinished(), 700);
            }
        }
    }

    protected DecimalInputFilter createDigitFilter() {
        // Defaults allow 9 integer digits and 2 fraction digits; a subclass can override this to
        // change them.
        return new DecimalInputFilter(9, 2);
    }

    /**
     * Switching modes alone does not rewrite the text. Pass true to round a fractional value when
     * in display mode.
     */
    public void setDisplayMode(boolean applyRounding) {
        exitEditMode();
        if (applyRounding) {
            applyRounding();
        }
    }

    public void setEditMode(boolean applyRounding) {
        enterEditMode();
        if (applyRounding) {
            applyRounding();
        }
    }

    public void suppressNotifications() {
        silent = true;
    }

    /**
     * Unlike getValue, text that cannot be parsed falls back to the caller's default instead of a
     * range bound.
     */
    public float getValueOr(float defaultValue) {
        return NumberParser.parseFloat(getValueText(), defaultValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending delayed commit so it does not run after the view has left the window.
        if (editFinishedTask != null) {
            handler.removeCallbacks(editFinishedTask);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && silent) {
            if (valueListener != null && lastValue != Float.MIN_VALUE) {
                valueListener.onValueChanged(NumberEditText.this, lastValue);
            }
        }
    }

    public void bindStream(BaseDataStream dataStream) {
        // A null stream counts as non-virtual and leaves edit mode.
        PinType pinType = (dataStream != null) ? dataStream.getPinType() : null;
        // Only virtual pins are editable, and no rounding is applied on either switch.
        if (pinType == PinType.VIRTUAL) {
            enterEditMode();
        } else {
            exitEditMode();
        }
        // Clearing dataBound lets a later bindValueStream choose the mode again.
        dataBound = false;
    }

    public void bindDataStream(DataStream dataStream) {
        if (dataStream == null || dataStream.isNotEmpty() == false) {
            exitEditMode();
        } else {
            // Only virtual data streams are editable.
            if (dataStream.getType() == DataStreamType.VIRTUAL_DS) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
        dataBound = false;
    }

    public void enterVirtualEditMode() {
        enterEditMode();
        // Marks the mode as fixed, so bindValueStream ignores later streams.
        dataBound = true;
    }

    public void setDigitsAfterZero(int digits) {
        // The value -1 is treated as 5 fraction digits.
        if (digits == -1) {
            digitFilter.setMaxFractionDigits(5);
            // activeFormat is changed only in edit mode, because in display mode it is the shared
            // defaultFormat.
            if (editing) {
                activeFormat.setMaximumFractionDigits(5);
            }
        } else {
            digitFilter.setMaxFractionDigits(digits);
            if (editing) {
                activeFormat.setMaximumFractionDigits(digits);
            }
        }

    }

    public void setDigitsBeforeZero(int digits) {
        // Rebuilds the filter's pattern; text already in the field is not rechecked.
        digitFilter.setMaxIntDigits(digits);
    }

    @SuppressWarnings("MagicConstant")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Input types mirror those set by enterEditMode and exitEditMode. A disabled field gets
        // TYPE_NULL, which stops the soft keyboard from entering text.
        if (enabled) {
            if (editing) {
                if (signed) {
                    setInputType(InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            } else {
                if (signed) {
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        } else {
            setInputType(InputType.TYPE_NULL);
        }
    }

    public void setForcedMinMax(boolean forcedMinMax) {
        // Turning the range on snaps out-of-range text to the nearest bound without calling the
        // listener. Turning it off leaves the text as it is.
        forcedRange = forcedMinMax;
        float val = getValue();
        if (forcedMinMax) {
            if (Float.compare(val, minValue) < 0) {
                removeTextChangedListener(textWatcher);
                String strVal = activeFormat.format(minValue);
                // setValueText also records the bound as lastValue.
                setValueText(strVal);
                setSelection(strVal.length());
                addTextChangedListener(textWatcher);
            } else if (Float.compare(val, maxValue) > 0) {
                removeTextChangedListener(textWatcher);
                String strVal = activeFormat.format(maxValue);
                setValueText(strVal);
                setSelection(strVal.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        // Example with the range forced: text 300 and a new max of 255 rewrite the field to 255.
        // Without a forced range, only the bound changes.
        float val = getValue();
        if (forcedRange && Float.compare(val, maxValue) > 0) {
            removeTextChangedListener(textWatcher);
            String strVal = activeFormat.format(maxValue);
            setValueText(strVal);
            setSelection(strVal.length());
            addTextChangedListener(textWatcher);
        }
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        float val = getValue();
        if (forcedRange && Float.compare(val, minValue) < 0) {
            removeTextChangedListener(textWatcher);
            String strVal = activeFormat.format(minValue);
            setValueText(strVal);
            setSelection(strVal.length());
            addTextChangedListener(textWatcher);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.valueListener = listener;
    }

    public void setType(int type) {
        valueType = type;
    }

    public void setValue(String value) {
        // The watcher is detached, so setting a value from code never reaches the listener.
        removeTextChangedListener(textWatcher);
        setValueText(value);
        addTextChangedListener(textWatcher);

        if (!TextUtils.isEmpty(value)) {
            setSelection(value.length());
        }
        // Records the parsed value, so the next edit is compared against it.
        lastValue = getValue();
    }

    public void setValueText(CharSequence value) {
        setText(value);
        lastValue = getValue();
    }

    public void setValue(float value) {
        String strValue;
        float round = Math.round(value);
        // Whole numbers use the display format and fractional ones use the current mode's format.
        // For example, 5.0 goes through defaultFormat and 2.75 through activeFormat.
        if (Float.compare(round, value) == 0) {
            strValue = defaultFormat.format(value);
        } else {
            strValue = activeFormat.format(value);
        }

        setValue(strValue);
        lastValue = getValue();
    }

    public void enterVirtualDisplayMode() {
        // After exitEditMode, activeFormat is replaced by a fresh decimal format so fractional
        // values still show in this display mode. Setting dataBound stops bindValueStream from
        // changing the mode.
        exitEditMode();
        editing = false;
        activeFormat = FormatUtils.createDecimalFormat();
        dataBound = true;
    }

    public boolean isEditing() {
        return editing;
    }

    protected boolean isForcedRange() {
        return forcedRange;
    }

    public void commitValue() {
        boolean isEmpty = TextUtils.isEmpty(getValueText());

        // Empty text is replaced by minValue when the range is forced, or by 0 otherwise, then
        // reported unless notifications are suppressed.
        if (isEmpty) {
            float notifyVal = forcedRange ? minValue : 0;

            removeTextChangedListener(textWatcher);
            String strVal = activeFormat.format(notifyVal);
            setValueText(strVal);
            setSelection(strVal.length());
            addTextChangedListener(textWatcher);

            lastValue = notifyVal;

            if (!silent) {
                if (valueListener != null) {
                    valueListener.onValueChanged(this, notifyVal);
                }
            }
            return;
        }

        float val = getValue();
        float clampedValue = val;
        // A value already reported by clampAndNotify while typing is not reported again here.
        boolean lastValueChanged = Float.compare(lastValue, val) != 0;
        if (lastValueChanged) {
            if (forcedRange) {
                // Example with range 0..255 forced: committing -3 rewrites the field to 0 and
                // reports 0.
                if (Float.compare(val, minValue) < 0) {
                    clampedValue = minValue;

                    removeTextChangedListener(textWatcher);
                    String strVal = activeFormat.format(clampedValue);
                    setValueText(strVal);
                    setSelection(strVal.length());
                    addTextChangedListener(textWatcher);
                } else if (Float.compare(val, maxValue) > 0) {
                    clampedValue = maxValue;

                    removeTextChangedListener(textWatcher);
                    String strVal = activeFormat.format(clampedValue);
                    setValueText(strVal);
                    setSelection(strVal.length());
                    addTextChangedListener(textWatcher);
                }
            }

            lastValue = clampedValue;
            if (!silent) {
                if (valueListener != null) {
                    valueListener.onValueChanged(this, clampedValue);
                }
            }
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(NumberEditText view, float value);
    }

    /**
     * Rejects any typed or pasted change whose resulting text would not match the pattern, so the
     * field holds a partial or complete decimal number within the digit limits.
     */
    public static class DecimalInputFilter implements InputFilter {
        protected Pattern pattern;
        private int maxIntDigits;
        private int maxFractionDigits;

        protected DecimalInputFilter(int maxIntDigits, int maxFractionDigits) {
            this.maxIntDigits = maxIntDigits;
            this.maxFractionDigits = maxFractionDigits;
            buildPattern();
        }

        protected int getMaxFractionDigits() {
            return maxFractionDigits;
        }

        /**
         * Accepts an optional minus sign, up to maxIntDigits digits and an optional point followed
         * by up to maxFractionDigits digits, or a lone point. With limits 9 and 2, -12.34 and .
         * pass while 12.345 fails. The pattern must be rebuilt whenever a limit changes.
         */
        void buildPattern() {
            pattern = Pattern.compile(
                    "-?[0-9]{0," + maxIntDigits + "}+((\\.[0-9]{0," + maxFractionDigits + "})?)|(\\.)?");
        }

        protected void setMaxFractionDigits(int maxFractionDigits) {
            this.maxFractionDigits = maxFractionDigits;
            buildPattern();
        }

        protected void setMaxIntDigits(int maxIntDigits) {
            this.maxIntDigits = maxIntDigits;
            buildPattern();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceNew = source.subSequence(start, end).toString();

            // Text set by the program (setText passes an empty, non-editable dest) is not checked;
            // typed or pasted input into an empty field is checked like any other edit.
            if (dest.length() == 0 && !(dest instanceof Editable)) {
                return null;
            }
            // Builds the text as it would look after the change, by splicing the source into the
            // replaced range.
            String destNew = dest.subSequence(0, dstart).toString() + sourceNew + dest.subSequence(dend, dest.length()).toString();
            Matcher matcher = pattern.matcher(destNew);
            if (matcher.matches()) {
                return null;
            }

            // On rejection, a deletion (empty source) returns the removed span to put it back, and
            // an insertion returns empty text to drop it. Example with a limit of 2 integer
            // digits: deleting the point from 1.25 would give 125, so the deletion is undone.
            return TextUtils.isEmpty(source) ? dest.subSequence(dstart, dend) : "";
        }
    }
}
