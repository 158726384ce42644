/*
 * Shows a signed decimal number that can carry a trailing unit suffix, drawn smaller than the
 * digits and kept out of reach of editing. setValueWithSuffix keeps the suffix in step in two
 * places: the valueSuffix field, used when formatting and reading the text, and the
 * SuffixInputFilter, which rejects keystrokes that would touch the suffix or break the number
 * pattern. Text edits, measuring and value updates all feed updateGravity, which centres the text
 * unless it is wider than the padded width. Text size is the theme maximum scaled by a factor for
 * the chosen FontSize, and applyTheme sets the text style, background and font.
 */
package cc.zenbefen.dashboard.views.numberinput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.enums.FontSize;

import k9.FontSizeFactor;
import k9.ScaleSpan;

public class NumberInputEditText extends NumberEditText implements WidgetContentListener.ThemeAware {

    /**
     * Selects the factor taken from fontSizeFactor; setFontSize re-applies the text size when it
     * changes.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private String themeName;
    /**
     * Null until setFontSizeFactorHelper is called, and updateTextSize does nothing before then.
     */
    private FontSizeFactor fontSizeFactor;
    private float maxTextSize = 0;
    /**
     * A single reused runnable, so several deferred size changes end up applying the most recent
     * size.
     */
    private final TextSizeRunnable textSizeRunnable = new TextSizeRunnable();
    private String themeFont;
    private String valueSuffix;
    /**
     * Created in createDigitFilter; setValueWithSuffix relies on it already being present.
     */
    private SuffixInputFilter suffixFilter;

    public NumberInputEditText(Context context) {
        super(context);
    }

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Start-aligns text that does not fit so its beginning stays visible while the end is
     * ellipsized. For example, a 200px width with 16px padding on each side leaves 168px, so text
     * needing 180px goes to START and text needing 150px stays centred. Non-empty text keeps its
     * alignment until the view has been measured, because the available width is not positive
     * before then.
     */
    private void updateGravity(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            setGravity(Gravity.CENTER);
            postInvalidate();
        } else {
            int defaultPaddingStart = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
            if (defaultPaddingStart > 0) {
                float neededWidth = StaticLayout.getDesiredWidth(text, getPaint());
                if (neededWidth > defaultPaddingStart) {
                    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    setGravity(Gravity.CENTER);
                }
                postInvalidate();
            }
        }
    }

    private void updateTextSize() {
        if (fontSizeFactor == null) {
            return;
        }

        float factor = fontSizeFactor.getFactor(fontSize);
        // For example, a 48px maximum with a factor of 0.75 gives 36px.
        float textSize = maxTextSize * factor;
        // During a layout pass the size change is posted instead of being applied directly.
        if (isInLayout()) {
            textSizeRunnable.setSize(textSize);
            handler.post(textSizeRunnable);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setValueWithSuffix(float value, String suffix) {
        // The filter gets the new suffix before the value is written, so later edits are checked
        // against the suffix that is now shown.
        if (!TextUtils.equals(suffix, this.valueSuffix)) {
            this.valueSuffix = suffix;
            suffixFilter.setSuffix(suffix);
        }
        super.setValue(value);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // A theme that is already applied is skipped, with themeName acting as the marker.
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();

        TextStyle textStyle;
        InputField inputField = appTheme.widget.numberInput;

        Drawable mainLayoutBackground = getBackground();
        // Themes without a number input style fall back to the input-range field style for both
        // the text and the background.
        if (inputField == null) {
            InputField inputField2 = appTheme.widgetSettings.inputRangeField;
            textStyle = appTheme.getTextStyle(inputField2.getTextStyle());
            if (mainLayoutBackground instanceof EditTextBackgroundDrawable) {
                ((EditTextBackgroundDrawable) mainLayoutBackground).applyTheme(getContext(), appTheme, inputField2);
            }
        } else {
            textStyle = appTheme.getTextStyle(inputField.getTextStyle());
            if (mainLayoutBackground instanceof EditTextBackgroundDrawable) {
                ((EditTextBackgroundDrawable) mainLayoutBackground).applyTheme(getContext(), appTheme, inputField);
            }
        }
        ThemedTextView.applyTextStyle(this, appTheme, textStyle);
        // In the fallback case the colour from the text style is overridden after applyTextStyle:
        // dark text on light themes and light text on dark ones.
        if (inputField == null) {
            setTextColor(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());
        }
        themeFont = textStyle.getFontName();
    }

    @Override
    protected void onEditFocusChanged(boolean hasFocus) {
        super.onEditFocusChanged(hasFocus);
        // When focus is lost, a range selection collapses to a cursor at the end of the text.
        if (!hasFocus) {
            clearFocus();
            if (getSelectionEnd() > getSelectionStart()) {
                setSelection(getText().length());
            }
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isSigned() {
        return true;
    }

    @Override
    public String getValueText() {
        // Removes every occurrence of the suffix, so callers get only the bare number text.
        if (TextUtils.isEmpty(valueSuffix)) {
            return super.getValueText();
        } else {
            return super.getValueText().replace(valueSuffix, "");
        }
    }

    @Override
    public void onTextEdited(Editable text) {
        super.onTextEdited(text);
        updateGravity(text);
    }

    @Override
    protected DecimalInputFilter createDigitFilter() {
        // Passes 9 and 2 as the integer and decimal digit limits. valueSuffix may still be null at
        // this point, and the filter treats null as no suffix.
        suffixFilter = new SuffixInputFilter(9, 2);
        suffixFilter.setSuffix(valueSuffix);
        return suffixFilter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Alignment depends on the measured width, so it is recomputed after every measure.
        updateGravity(getText());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (valueSuffix == null || valueSuffix.length() <= 0) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }

        // keep the selection out of the trailing suffix
        int textEnd = length() - valueSuffix.length();
        // Text shorter than the suffix cannot contain it, so the selection is not clamped.
        if (textEnd < 0) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }

        // For example, with text "12.5 kW" and suffix " kW", textEnd is 4: (1,3) passes through,
        // (2,6) becomes (2,4), and (5,7) collapses to (4,4).
        if (selStart <= textEnd && selEnd <= textEnd) {
            super.onSelectionChanged(selStart, selEnd);
        } else if (selStart <= textEnd) {
            Selection.setSelection(getText(), selStart, textEnd);
        } else {
            Selection.setSelection(getText(), textEnd, textEnd);
        }
    }

    @Override
    protected void init() {
        super.init();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setCursorVisible(boolean visible) {
        // The text is cleared only when the cursor goes from hidden to visible, so the user starts
        // typing into an empty field. Calls that keep the cursor visible leave the text alone.
        boolean wasVisible = isCursorVisible();
        super.setCursorVisible(visible);

        if (visible != wasVisible) {
            if (visible) {
                getText().clear();
            }
        }
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        updateTextSize();
    }

    @Override
    public void setFontSizeFactorHelper(FontSizeFactor fontSizeFactorHelper) {
        this.fontSizeFactor = fontSizeFactorHelper;
    }

    @Override
    public void setTextSizeMax(float sizePx) {
        // An unchanged maximum skips the recompute.
        if (Float.compare(this.maxTextSize, sizePx) == 0) {
            return;
        }
        this.maxTextSize = sizePx;
        updateTextSize();
    }

    @Override
    public void setValue(float value) {
        setValueWithSuffix(value, valueSuffix);
    }

    @Override
    public void setValueText(CharSequence valueText) {
        boolean isEmpty = TextUtils.isEmpty(valueText);
        // For example, "12.5" with suffix "%" becomes "12.5%" with both spans on 4..5, which
        // halves the suffix size and scales it by 0.75. EXCLUSIVE_INCLUSIVE extends the spans to
        // characters inserted after the suffix but not to those inserted before it. Empty text
        // gets no suffix and keeps its current gravity.
        if (!isEmpty && valueSuffix != null) {
            int originLength = valueText.length();
            int length = valueText.length() + valueSuffix.length();
            SpannableStringBuilder spb = new SpannableStringBuilder(valueText + valueSuffix);
            spb.setSpan(new RelativeSizeSpan(0.5f), originLength, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spb.setSpan(new ScaleSpan(0.75f), originLength, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            super.setValueText(spb);

            updateGravity(spb);
        } else {
            super.setValueText(valueText);
            if (!isEmpty) {
                updateGravity(valueText);
            }
        }
    }

    @Override
    public void commitValue() {
        super.commitValue();
    }

    /**
     * The filter returns null to accept an edit, an empty string to drop inserted text, and the
     * replaced range of dest to undo a deletion.
     */
    protected static class SuffixInputFilter extends DecimalInputFilter {

        private String suffix;

        SuffixInputFilter(int intDigits, int decimalDigits) {
            super(intDigits, decimalDigits);
        }

        void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String newValue = source.subSequence(start, end).toString();

            // Text set by the program is not checked; input typed or pasted into an empty field
            // (an editable dest, no suffix yet) must match the pattern.
            if (dest.length() == 0) {
                return dest instanceof Editable && !pattern.matcher(newValue).matches() ? "" : null;
            }

            // edits touching the suffix are rejected
            if (suffix != null) {
                int suffixStart = dest.length() - suffix.length();
                // Inserting exactly at the start of the suffix is allowed. For example, dest "12%"
                // with suffix "%" gives suffixStart 2, so typing at 2 goes on to the pattern
                // check, while deleting 2..3 returns "%" and keeps it.
                if (dstart > suffixStart || dend > suffixStart) {
                    if (TextUtils.isEmpty(source)) {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }
            }

            // Builds the text as it would look after the edit, then removes the suffix so only the
            // number is matched against the pattern.
            String strFuture = dest.subSequence(0, dstart).toString() + newValue
                    + dest.subSequence(dend, dest.length()).toString();


            if (suffix != null) {
                strFuture = strFuture.replace(suffix, "");
            }

            if (pattern.matcher(strFuture).matches()) {
                return null;
            } else {
                if (TextUtils.isEmpty(source)) {
                    return dest.subSequence(dstart, dend);
                }
                return "";
            }
        }
    }

    /**
     * Applies the size stored by updateTextSize when the posted run executes.
     */
    private final class TextSizeRunnable implements Runnable {
        private float size;

        public void setSize(float size) {
            this.size = size;
        }

        @Override
        public void run() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
