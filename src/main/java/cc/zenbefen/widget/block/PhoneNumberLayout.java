/*
 * Phone number input block with a title, an error line and a flag glyph at the start of the field.
 * Each edit passes through a shared libphonenumber as-you-type formatter and then through
 * textWatcher, which reads the calling code after the leading "+", maps it to a region and swaps
 * the flag; setText repeats that lookup itself with the watcher detached. getText reduces the
 * field to "+digits", and validate checks that against emptiness and Patterns.PHONE, reporting
 * through setError and hideError, which only replace the end compound drawable so the flag stays.
 * Title, hint, flags and error texts go into SavedState in place of the children's own saved
 * state.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.DrawableUtils;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.block.phone.TextDrawable;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import f7.ThemeAware;
import f7.ThemeManager;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Locale;

import app.util2.DeviceUtils;
import k9.NumberParser;
import k9.StringUtils;
import x7.PhoneFormatting;
import x7.PhoneNumberFormatWatcher;

public class PhoneNumberLayout extends LinearLayout implements ThemeAware {

    private LabelTextView titleView;

    private String title;

    private LabelTextView errorView;

    private ThemedEditText editText;

    /**
     * Set by markTouched; once true, updateTitle adds the optional marker to the title of a
     * non-required field.
     */
    private boolean touched;

    /**
     * Message for a required field left empty; null lets validate build one from the title.
     */
    private String emptyError;

    /**
     * Filled with the default invalid message in init, so validate only falls back to the
     * title-based message after setInvalidError(null).
     */
    private String invalidError;

    private boolean required;

    /**
     * Tints the error icon in setError(String); applyTheme replaces it with the theme's critical
     * color.
     */
    private int errorColor = Color.RED;

    private String themeName;

    /**
     * Region code, starting from the default locale and then following the last calling code that
     * resolved to a real region.
     */
    private String countryCode;

    /**
     * Calling code that matches countryCode; compared with new input so an unchanged code skips
     * the region lookup.
     */
    private int countryCallingCode;

    private TextDrawable flagDrawable;

    public PhoneNumberLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Static, so every instance shares the one util created by the first init, which also hands it
     * to PhoneFormatting.
     */
    private static PhoneNumberUtil phoneUtil;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String view = s.toString();
            int countryCallingCodeNew;

            // the calling code is the part between the leading "+" and the first space
            int index = view.indexOf(" ");
            // For example "+44 20" has its first space at 3 and parses "44", "+7" with no space
            // parses "7", and a lone "+" or empty text gets -1. Requiring index > 1 also skips a
            // space directly after the first character.
            if (index > 1) {
                countryCallingCodeNew = NumberParser.parseInt(view.substring(1, index), -1);
            } else if (view.length() > 1) {
                countryCallingCodeNew = NumberParser.parseInt(view.substring(1), -1);
            } else {
                countryCallingCodeNew = -1;
            }

            // -1 is both the default handed to the parser and the marker for no usable code; the
            // placeholder glyph is shown and the stored code is left as it was.
            if (countryCallingCodeNew == -1) {
                flagDrawable.setText("\uD83C\uDF0D");
                return;
            }

            // The calling code is unchanged and its flag is shown, so the region lookup and flag
            // update are skipped.
            if (countryCallingCode == countryCallingCodeNew
                    && !"\uD83C\uDF0D".equals(flagDrawable.getText())) {
                return;
            }

            // libphonenumber answers "ZZ" for an unassigned calling code and "001" for a
            // non-geographic one; neither has a flag, so both keep the placeholder and leave
            // countryCode and countryCallingCode unchanged.
            String region = phoneUtil.getRegionCodeForCountryCode(countryCallingCodeNew);
            if ("ZZ".equals(region)) {
                flagDrawable.setText("\uD83C\uDF0D");
                return;
            }

            if ("001".equals(region)) {
                flagDrawable.setText("\uD83C\uDF0D");
                return;
            }

            countryCode = region;
            countryCallingCode = countryCallingCodeNew;

            flagDrawable.setText(toFlagEmoji(countryCode));
            // A recognised country clears an error that is still shown while the user keeps
            // typing.
            if (errorView.getVisibility() == View.VISIBLE) {
                hideError();
            }
        }
    };

    public PhoneNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The first instance creates the shared util; later instances reuse it.
        if (phoneUtil == null) {
            phoneUtil = PhoneNumberUtil.createInstance(context);
            PhoneFormatting.INSTANCE.setPhoneUtil(phoneUtil);
        }
        // Locale.getCountry can be empty, and getCountryCodeForRegion gives 0 for a region it does
        // not know.
        countryCode = Locale.getDefault().getCountry();
        countryCallingCode = phoneUtil.getCountryCodeForRegion(countryCode);

        LayoutInflater.from(context).inflate(LayoutIds.phoneNumberLayout, this);
        titleView = findViewById(ViewIds.title);
        errorView = findViewById(ViewIds.error);

        editText = findViewById(ViewIds.editText);

        editText.setCompoundDrawablePadding(DeviceUtils.dpToPx(8.0F, context));
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // The formatter is built for the locale region chosen here; later changes to countryCode
        // by the flag watcher do not replace it.
        editText.addTextChangedListener(new PhoneNumberFormatWatcher(phoneUtil.getAsYouTypeFormatter(countryCode)));
        // Registered after the formatting watcher, so for each edit it runs after the formatter;
        // it splits the code off at the first space of the field's text.
        editText.addTextChangedListener(textWatcher);

        invalidError = context.getString(StringIds.invalidDefault);

        flagDrawable = new TextDrawable(DeviceUtils.spToPx(16.0F, context), Color.DKGRAY);
        flagDrawable.setText("\uD83C\uDF0D");
        // setCompoundDrawablesRelative draws with the bounds the drawable already has, so they are
        // set first; without them the flag would have zero size.
        flagDrawable.setBounds(
                0, 0, DeviceUtils.dpToPx(18.0F, context), DeviceUtils.dpToPx(16.0F, context));
        editText.setCompoundDrawablesRelative(flagDrawable,
                null, null, null);

        // Both attributes default to -1 when absent, and -1 skips them below.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableRes.PhoneNumberLayout);
            int titleId;
            int hintId;
            try {
                titleId = attributes.getResourceId(StyleableRes.PhoneNumberLayout_title, -1);
                hintId = attributes.getResourceId(StyleableRes.PhoneNumberLayout_hint, -1);
            } finally {
                attributes.recycle();
            }

            if (titleId != -1) {
                title = context.getString(titleId);
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
            }

            if (hintId != -1) {
                editText.setHint(hintId);
            }
        }

        ViewCompat.setAutofillHints(editText, "phone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        // Run at construction so themeName is set before showIcon and setError(int) look the theme
        // up by that name.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * An empty title hides the view. Otherwise, for title "Phone", a touched, non-required field
     * shows the optionalTitle template filled with "Phone", and a required or untouched one shows
     * "Phone". requestLayout is skipped while a layout pass is already running.
     */
    private void updateTitle() {
        String newTitle = title;
        boolean isEmpty = TextUtils.isEmpty(newTitle);
        if (isEmpty) {
            if (titleView.getVisibility() != GONE) {
                titleView.setVisibility(GONE);

                if (!isInLayout()) {
                    requestLayout();
                }
            }
        } else {
            if (touched) {
                newTitle = (!required)
                        ? getResources().getString(StringIds.optionalTitle, title)
                        : title;
            }

            titleView.setText(newTitle);
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);

                if (!isInLayout()) {
                    requestLayout();
                }
            }
        }
    }

    /**
     * Shifts each uppercase ASCII letter into the Unicode regional indicator range, and a pair of
     * those renders as a flag: for "US", 'U' 0x55 − 0x41 + 0x1F1E6 = 0x1F1FA and 'S' 0x53 gives
     * 0x1F1F8. At least two characters are needed; callers pass only region codes that passed the
     * "ZZ" and "001" checks.
     */
    private static String toFlagEmoji(String countryCode) {
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A theme with the same name was already pushed to the children, so nothing is redone.
        if (themeName != null && themeName.equals(theme.getName())) {
            return;
        }
        themeName = theme.getName();
        titleView.applyTheme(theme);
        errorView.applyTheme(theme);
        editText.applyTheme(theme);
        errorColor = theme.getCriticalColor();
    }

    /**
     * Only this view's own state is thawed and frozen; children such as the edit text neither save
     * nor restore by id, and SavedState carries the text instead, so instances with the same
     * inflated child ids cannot overwrite each other.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public ThemedEditText getEditText() {
        return editText;
    }

    /**
     * Keeps only digits behind a "+": "+1 (555) 010-99" becomes "+155501099". An empty field stays
     * empty, and text with no digits, such as "-", becomes "+".
     */
    public String getText() {
        String number = editText.getText().toString();
        if (number.length() != 0) {
            number = "+" + number.replaceAll("\\D", ""); //save only +1234567890 number
        }
        return number.trim();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Hides the error line, clears the edit text's error and empties only the end slot, keeping
     * the flag in the start slot and the top and bottom drawables.
     */
    public void hideError() {
        if (errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
        editText.setError(null);
        Drawable[] d = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], null, d[3]);
    }

    /**
     * Clears any error, then places a themed icon sized to the text size in the end slot, looking
     * the theme up by the name stored in applyTheme.
     */
    public void showIcon() {
        setError(null);

        LayerDrawable icon = DrawableUtils.createIcon(getContext(),
                ThemeManager.getInstance().getTheme(themeName), (int) editText.getTextSize());

        Drawable[] d = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], icon, d[3]);
    }

    public void markTouched() {
        touched = true;
        updateTitle();
    }

    /**
     * Returns the message it shows, or null when valid. It works on the normalised getText, so
     * formatting characters never reach the checks. A required field that is empty gets
     * emptyError, or a message built from the title's current text in lower case; non-empty text
     * that fails Patterns.PHONE gets invalidError, or a title-based message.
     */
    public String validate() {
        String text = getText();

        if (required) {
            String errorString;
            if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
                errorString = emptyError;
                if (errorString == null) {
                    String currentTitle = titleView.getText().toString();

                    if (StringUtils.isEmpty(currentTitle)) {
                        errorString = getResources().getString(StringIds.required);
                    } else {
                        errorString = getResources().getString(StringIds.requiredWithTitle, currentTitle.toLowerCase());
                    }
                    setError(errorString);
                } else {
                    setError(emptyError);
                }

                return errorString;
            }
        }

        String errorString;
        if (!TextUtils.isEmpty(text) && text.trim().length() > 0 && !Patterns.PHONE.matcher(text).matches()) {
            errorString = invalidError;
            if (errorString == null) {
                String currentTitle = titleView.getText().toString();
                if (StringUtils.isEmpty(currentTitle)) {
                    errorString = getResources().getString(StringIds.invalid);
                } else {
                    errorString = getResources().getString(StringIds.invalidWithTitle, currentTitle.toLowerCase());
                }
                setError(errorString);
            } else {
                setError(invalidError);
            }
            return errorString;
        }

        if (required) {
            showIcon();
        }
        hideError();

        return null;
    }

    /**
     * Setting the text goes through the attached textWatcher, so the flag is worked out again from
     * the restored text; updateTitle then re-applies the title using the restored touched and
     * required flags.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            editText.setText(ss.text);
            editText.setHint(ss.hint);
            title = ss.title;
            required = ss.required;
            touched = ss.touched;
            invalidError = ss.invalidError;
            emptyError = ss.emptyError;
            updateTitle();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        // The text is saved as shown, with its formatting, not in the normalised getText form.
        ss.text = editText.getText().toString();
        ss.hint = editText.getHint() == null ? null : editText.getHint().toString();
        ss.title = title;
        ss.touched = touched;
        ss.invalidError = invalidError;
        ss.emptyError = emptyError;
        ss.required = required;
        return ss;
    }

    public void setEmptyError(String errorString) {
        this.emptyError = errorString;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * A null or empty message hands off to hideError. Otherwise the error line and the edit text's
     * error are set, and the error icon is tinted with errorColor; mutate keeps that tint off
     * other users of the same drawable's shared state.
     */
    public void setError(String error) {
        boolean isEmpty = TextUtils.isEmpty(error);
        if (isEmpty) {
            hideError();
        } else {
            errorView.setText(error);
            if (errorView.getVisibility() != VISIBLE) {
                errorView.setVisibility(VISIBLE);

                if (!isInLayout()) {
                    requestLayout();
                }
            }
            editText.setError(error);

            Drawable icon = ContextCompat.getDrawable(getContext(), DrawableIds.errorIcon);
            if (icon != null) {
                icon.mutate().setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);
            }

            Drawable[] d = editText.getCompoundDrawablesRelative();
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], icon, d[3]);
        }
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInvalidError(String errorString) {
        this.invalidError = errorString;
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateTitle();
    }

    /**
     * The watcher is detached while the text is set, so its unchanged-code shortcut and error
     * hiding do not run. The lookup is then repeated on the text read back from the field, which
     * the still-attached formatting watcher has already handled.
     */
    public void setText(String text) {
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);

        // A null text shows the placeholder and keeps the stored country.
        if (text == null) {
            flagDrawable.setText("\uD83C\uDF0D");
            return;
        }

        String view = editText.getText().toString();
        int countryCallingCodeNew;

        // Same parsing as the watcher, but with no unchanged-code shortcut, so the flag is always
        // refreshed.
        int index = view.indexOf(" ");
        if (index > 1) {
            countryCallingCodeNew = NumberParser.parseInt(view.substring(1, index), -1);
        } else if (view.length() > 1) {
            countryCallingCodeNew = NumberParser.parseInt(view.substring(1), -1);
        } else {
            countryCallingCodeNew = -1;
        }

        if (countryCallingCodeNew == -1) {
            flagDrawable.setText("\uD83C\uDF0D");
            return;
        }

        String region = phoneUtil.getRegionCodeForCountryCode(countryCallingCodeNew);
        if ("ZZ".equals(region)) {
            flagDrawable.setText("\uD83C\uDF0D");
            return;
        }

        if ("001".equals(region)) {
            flagDrawable.setText("\uD83C\uDF0D");
            return;
        }

        countryCode = region;
        countryCallingCode = countryCallingCodeNew;

        flagDrawable.setText(toFlagEmoji(region));
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setHint(int hintId) {
        editText.setHint(hintId);
    }

    public void setTitle(int titleId) {
        this.title = getResources().getString(titleId);
        updateTitle();
    }

    /**
     * Unlike setError(String), there is no empty case, and the end icon comes from
     * DrawableUtils.createErrorIcon for the current theme instead of a tinted resource.
     */
    public void setError(int error) {
        errorView.setText(error);
        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
        editText.setError(getResources().getString(error));

        LayerDrawable icon = DrawableUtils.createErrorIcon(getContext(),
                ThemeManager.getInstance().getTheme(themeName), (int) editText.getTextSize());

        Drawable[] d = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], icon, d[3]);
    }

    /**
     * Written and read in the same order (text, title, hint, emptyError, invalidError, required,
     * touched); changing one side without the other misreads every field after the change.
     */
    static class SavedState extends BaseSavedState {

        String text;

        String hint;

        String title;

        String emptyError;

        String invalidError;

        boolean required;

        boolean touched;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
            dest.writeString(title);
            dest.writeString(hint);
            dest.writeString(emptyError);
            dest.writeString(invalidError);
            // Booleans are stored inverted, with byte 0 meaning true and 1 meaning false, which
            // matches readByte() == 0 when they are read back.
            dest.writeByte((byte) (!required ? 1 : 0));
            dest.writeByte((byte) (!touched ? 1 : 0));
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                // The loader-less path falls back to this class's loader.
                return createFromParcel(in, PhoneNumberLayout.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            text = in.readString();
            title = in.readString();
            hint = in.readString();
            emptyError = in.readString();
            invalidError = in.readString();
            required = in.readByte() == 0;
            touched = in.readByte() == 0;
        }
    }

}
