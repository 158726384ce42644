/*
 * Wraps a text field with a title label and an error label, validates the entered text, and marks
 * the field's end with an error icon or a valid icon. validate() runs when the field loses focus,
 * 700 ms after the last edit once the field is no longer pristine, and when a keyboard broadcast
 * reports the keyboard hidden while the field has focus. Each result goes to the optional
 * EditLayoutListener through onValidated. setError, clearError and showValidState share the
 * field's end drawable slot. Text and settings survive recreation through SavedState rather than
 * through the child views' own state.
 */
package cc.zenbefen.widget.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.DrawableUtils;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import f7.ThemeAware;
import f7.ThemeManager;
import k1.LocalBroadcastHelper;
import k9.StringUtils;

public class InputLayout extends LinearLayout implements ThemeAware {

    private LabelTextView titleView;
    private LabelTextView errorView;
    private ThemedEditText editText;

    private String themeName;

    private String titleText;
    /**
     * Last value passed to setText, kept only so it can be saved and restored; the live text is
     * always read from editText.
     */
    private String text;
    private Handler handler;
    private Runnable editFinishedTask;
    private EditLayoutListener editLayoutListener;
    /**
     * True until the user leaves the field, an error or valid state is shown, or non-empty text is
     * set; while it is true, edits schedule no delayed validation.
     */
    private boolean pristine = true;
    private boolean required;
    /**
     * Tint for the error icon in setError(String); replaced by the theme's critical color whenever
     * applyTheme takes a new theme.
     */
    private int errorColor = Color.RED;
    /**
     * Set true only by showValidState once the valid icon sits at the field's end; setError resets
     * it, and setExternalValidation reads it to decide whether to remove that icon.
     */
    private boolean iconShown;
    /**
     * When true, a successful check on a required field clears errors without showing the valid
     * icon.
     */
    private boolean externalValidation = false;
    private boolean titleVisible = true;

    public InputLayout(Context context) {
        super(context);
        init(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Bound to the looper of the thread that constructs the view; it runs the delayed
        // validation that the text watcher posts.
        handler = new Handler();

        LayoutInflater.from(context).inflate(LayoutIds.inputLayout, this);

        titleView = (LabelTextView) findViewById(ViewIds.title);
        errorView = (LabelTextView) findViewById(ViewIds.error);
        editText = (ThemedEditText) findViewById(ViewIds.input);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pristine = false;
                    revalidate();
                }
            }
        });
        // Field initializers run before this constructor body, so textWatcher is already non-null
        // here and maxSymbols below is already 300.
        editText.addTextChangedListener(textWatcher);

        lengthFilter = new InputFilter.LengthFilter(maxSymbols);
        // Appends to the field's existing filters instead of replacing them; setMaxSymbols later
        // removes this exact instance.
        editText.setFilters(ArrayUtils.add(editText.getFilters(), lengthFilter));

        String autofillHints = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.InputLayout);
            try {
                // -1 marks a missing attribute, so a title or hint is set only when a resource id
                // was given.
                int titleTextId = a.getResourceId(StyleableRes.InputLayout_title, -1);
                int hintTextId = a.getResourceId(StyleableRes.InputLayout_hint, -1);

                autofillHints = a.getString(StyleableRes.InputLayout_autofillHints);

                if (titleTextId != -1) {
                    titleText = context.getString(titleTextId);

                    titleView.setText(titleText);
                    titleView.setVisibility(VISIBLE);
                }

                if (hintTextId != -1) {
                    editText.setHint(hintTextId);
                }
            } finally {
                a.recycle();
            }

        }

        if (autofillHints != null) {
            ViewCompat.setAutofillHints(editText, autofillHints);

            // Importance is set only on Android O and later, where the autofill framework exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, ViewCompat.IMPORTANT_FOR_AUTOFILL_YES);
            }
        }

        // Sets themeName and errorColor at construction, so later calls such as showValidState can
        // look the theme up by name.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Renders titleText into titleView: hides the label when the text is empty, otherwise shows it
     * unless titleVisible is false. A layout pass is requested only when visibility actually
     * changes and no layout is in progress.
     */
    private void updateTitle() {
        String title = this.titleText;
        if (TextUtils.isEmpty(title)) {
            if (titleView.getVisibility() != GONE) {
                titleView.setVisibility(GONE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        } else {
            // After showRequiredTitle, optional fields get their title run through the
            // not-required format resource, while required fields keep the plain title.
            if (titleRequiredFlag && !required) {
                title = getResources().getString(StringIds.titleFormatNotRequired, this.titleText);
            }
            titleView.setText(title);

            if (titleView.getVisibility() != VISIBLE && titleVisible) {
                titleView.setVisibility(VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            } else if (!titleVisible && titleView.getVisibility() != GONE) {
                titleView.setVisibility(GONE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Returns early when the same theme is already applied.
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        titleView.applyTheme(appTheme);
        errorView.applyTheme(appTheme);
        editText.applyTheme(appTheme);

        errorColor = appTheme.getCriticalColor();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's state is frozen and thawed. The inflated children, including the field,
        // keep no state of their own, so SavedState carries the text and hint instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Creates one Runnable lazily and reuses it, so removeCallbacks can cancel the exact instance
     * that was posted.
     */
    public Runnable getEditFinished() {
        if (editFinishedTask == null) {
            this.editFinishedTask = new Runnable() {
                @Override
                public void run() {
                    revalidate();
                }
            };
        }
        return editFinishedTask;
    }

    public ThemedEditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }


    public String getThemeName() {
        return themeName;
    }

    /**
     * Cancels any pending delayed validation, hides the error label and clears the field's error.
     * Then it removes whatever icon sits in the end slot, keeping the start, top and bottom
     * drawables.
     */
    public void clearError() {
        if (editFinishedTask != null) {
            handler.removeCallbacks(editFinishedTask);
        }
        if (errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
        editText.setError(null);

        Drawable[] compoundDrawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
    }

    /**
     * Every automatic trigger (focus loss, the debounce task, keyboard hide) goes through this
     * hook rather than calling validate directly.
     */
    protected void revalidate() {
        validate();
    }

    /**
     * setError(null) first routes to clearError; then the valid icon, sized to the field's text
     * size and themed by themeName, is placed in the end slot.
     */
    public void showValidState() {
        pristine = false;

        setError((String) null);

        iconShown = true;

        LayerDrawable drawable = DrawableUtils.getValidDrawable(
                getContext(),
                ThemeManager.getInstance().getTheme(themeName),
                (int) editText.getTextSize()
        );

        Drawable[] compoundDrawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                drawable,
                compoundDrawables[3]
        );

        if (this.editLayoutListener != null) {
            this.editLayoutListener.onValidated(true);
        }
    }

    /**
     * Set only by showRequiredTitle or by restoring saved state.
     */
    private boolean titleRequiredFlag;

    public void showRequiredTitle() {
        this.titleRequiredFlag = true;
        updateTitle();
    }

    /**
     * Run validator
     *
     * @return the error message, or null when the input is valid
     */
    public String validate() {
        // Checks run in order and the first failure wins: minimum length on trimmed text (required
        // fields only), then blank text (required fields only), then the validator on non-blank
        // text.
        String validateString = getText();

        if (required) {
            // The minimum-length check comes before the blank check. With minSymbols 3, both ""
            // and " ab " (trimmed length 2) get the min-symbols message, never the empty one.
            if (minSymbols > 0 && validateString.trim().length() < minSymbols) {
                // Uses the title as displayed, which may include the not-required formatting, and
                // falls back to a generic field-name resource when it is empty.
                String title = titleView.getText().toString();
                if (StringUtils.isEmpty(title)) {
                    title = getResources().getString(StringIds.fieldDefaultName);
                }
                String errorMsg = getResources().getString(StringIds.errorMinSymbols, title, minSymbols);
                setError(errorMsg);
                return errorMsg;
            }

            if (TextUtils.isEmpty(validateString) || validateString.trim().length() == 0) {
                // A message set through setEmptyError replaces the generated one; the generated
                // message lower-cases the title.
                if (this.emptyError == null) {
                    String title = titleView.getText().toString();
                    String text;
                    if (StringUtils.isEmpty(title)) {
                        text = getResources().getString(StringIds.errorEmpty);
                    } else {
                        text = getResources().getString(StringIds.errorEmptyField, title.toLowerCase());
                    }
                    setError(text);
                    return text;
                } else {
                    setError(this.emptyError);
                    return this.emptyError;
                }
            }
        }

        // Blank text never reaches the validator, so an optional field left empty always passes.
        if (validator != null
                && !TextUtils.isEmpty(validateString)
                && validateString.trim().length() > 0
                && !validator.isValid(validateString)) {
            if (this.invalidError == null) {
                String title = titleView.getText().toString();
                String text;
                if (StringUtils.isEmpty(title)) {
                    text = getResources().getString(StringIds.errorInvalid);
                } else {
                    text = getResources().getString(StringIds.errorInvalidField, title.toLowerCase());
                }
                setError(text);
                return text;
            } else {
                setError(this.invalidError);
                return this.invalidError;
            }
        }

        // On success, only required fields without external validation get the valid icon; every
        // other field just has its errors cleared and reports onValidated(true).
        if (required) {
            if (!externalValidation) {
                showValidState();
            } else {
                clearError();
                if (this.editLayoutListener != null) {
                    this.editLayoutListener.onValidated(true);
                }
            }
        } else {
            clearError();
            if (this.editLayoutListener != null) {
                this.editLayoutListener.onValidated(true);
            }
        }

        return null;
    }

    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        // Remembers the previous keyboard state so that only transitions count; it starts as
        // hidden.
        boolean lastShowing = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShowing = intent.getBooleanExtra("is_showing", false);
            boolean isChanged = lastShowing != isShowing;
            lastShowing = isShowing;

            // Acts only when the keyboard goes from shown to hidden while the field has focus. For
            // example, broadcasts of true then false revalidate on the second one, while a
            // repeated false does nothing.
            if (!editText.isFocused() || isShowing || !isChanged) {
                return;
            }
            revalidate();

            // Comes after revalidate, so with the default revalidate the listener has already
            // received onValidated for this text.
            if (editLayoutListener != null) {
                editLayoutListener.onTextEntered(getText());
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered for as long as the view is attached; onDetachedFromWindow unregisters the
        // same receiver instance.
        LocalBroadcastHelper.getInstance(getContext())
                .registerReceiver(keyboardReceiver,
                        new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastHelper.getInstance(getContext())
                .unregisterReceiver(keyboardReceiver);

        // Cancels a pending validation so it does not run on a detached view.
        if (editFinishedTask != null) {
            handler.removeCallbacks(editFinishedTask);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not produced by onSaveInstanceState go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.text = ss.initialText;
        editText.setText(ss.text);
        editText.setHint(ss.hint);
        this.titleText = ss.title;
        this.titleVisible = ss.titleVisible;
        // Goes through setMaxSymbols so the old length filter is swapped for one with the restored
        // limit.
        setMaxSymbols(ss.maxSymbols);
        this.minSymbols = ss.minSymbols;
        this.required = ss.required;
        this.invalidError = ss.invalidError;
        this.emptyError = ss.emptyError;
        this.pristine = ss.pristine;
        this.externalValidation = ss.externalValidation;
        this.titleRequiredFlag = ss.titleRequired;
        this.validator = ss.validator;
        // Redraws the title from the restored text, required flag, not-required flag and
        // visibility.
        updateTitle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.initialText = this.text;
        ss.text = editText.getText().toString();
        ss.hint = editText.getHint() == null ? null : editText.getHint().toString();
        ss.title = titleText;
        ss.invalidError = this.invalidError;
        ss.emptyError = this.emptyError;
        ss.maxSymbols = maxSymbols;
        ss.minSymbols = minSymbols;
        ss.required = required;
        ss.pristine = pristine;
        ss.titleRequired = titleRequiredFlag;
        ss.externalValidation = externalValidation;
        ss.validator = validator;
        ss.titleVisible = titleVisible;

        return ss;
    }

    /**
     * writeToParcel and the Parcel constructor use the same fixed field order; changing one side
     * without the other shifts every later value.
     */
    static class SavedState extends BaseSavedState {
        String initialText;
        String text;
        String hint;
        String title;
        String invalidError;
        String emptyError;
        int maxSymbols = 200;
        int minSymbols = 0;
        boolean required;
        boolean pristine;
        boolean titleRequired;
        boolean externalValidation;
        boolean titleVisible;

        Validator validator;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.initialText = in.readString();
            this.text = in.readString();
            this.title = in.readString();
            this.hint = in.readString();
            this.emptyError = in.readString();
            this.invalidError = in.readString();
            this.minSymbols = in.readInt();
            this.maxSymbols = in.readInt();
            // Booleans are stored as 0 for true and 1 for false, matching writeToParcel.
            this.required = in.readByte() == 0;
            this.pristine = in.readByte() == 0;
            this.externalValidation = in.readByte() == 0;
            this.titleRequired = in.readByte() == 0;
            this.titleVisible = in.readByte() == 0;
            // The validator is stored with Java serialization and cast back to Validator on read.
            this.validator = (Validator) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.initialText);
            dest.writeString(this.text);
            dest.writeString(this.title);
            dest.writeString(this.hint);
            dest.writeString(this.emptyError);
            dest.writeString(this.invalidError);
            dest.writeInt(this.minSymbols);
            dest.writeInt(this.maxSymbols);
            dest.writeByte(this.required ? (byte) 0 : (byte) 1);
            dest.writeByte(this.pristine ? (byte) 0 : (byte) 1);
            dest.writeByte(this.externalValidation ? (byte) 0 : (byte) 1);
            dest.writeByte(this.titleRequired ? (byte) 0 : (byte) 1);
            dest.writeByte(this.titleVisible ? (byte) 0 : (byte) 1);
            dest.writeSerializable(this.validator);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        // When no loader is given, the class loader of InputLayout is used.
                        return createFromParcel(in, InputLayout.class.getClassLoader());
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

    /**
     * Debounces validation. Each edit cancels the pending run, and once the field is not pristine
     * the finished edit posts it again, so validation fires 700 ms after the last keystroke.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (editFinishedTask != null) {
                handler.removeCallbacks(editFinishedTask);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!pristine) {
                handler.postDelayed(getEditFinished(), 700);
            }
        }
    };

    private int minSymbols = 0;
    /**
     * Default input length cap, applied by the filter that init adds.
     */
    private int maxSymbols = 300;
    private InputFilter.LengthFilter lengthFilter;
    private String emptyError;
    private String invalidError;
    private Validator validator;

    public void setEmptyError(String emptyError) {
        this.emptyError = emptyError;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * Null or empty text delegates to clearError. In both cases the field stops being pristine, so
     * later edits schedule delayed validation.
     */
    public void setError(String text) {
        pristine = false;
        if (TextUtils.isEmpty(text)) {
            clearError();
        } else {
            iconShown = false;

            errorView.setText(text);
            if (errorView.getVisibility() != VISIBLE) {
                errorView.setVisibility(VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
            editText.setError(text);

            Drawable errorIcon = ContextCompat.getDrawable(getContext(), DrawableIds.errorIcon);
            if (errorIcon != null) {
                // mutate() gives this drawable its own state, so the tint does not change other
                // drawables loaded from the same resource.
                errorIcon.mutate().setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);
            }

            Drawable[] compoundDrawables = editText.getCompoundDrawablesRelative();
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    errorIcon,
                    compoundDrawables[3]
            );

            if (this.editLayoutListener != null) {
                this.editLayoutListener.onValidated(false);
            }
        }
    }

    /**
     * Unlike the String overload, this always shows an error and uses the themed error drawable
     * from DrawableUtils rather than the tinted resource icon.
     */
    public void setError(int resId) {
        iconShown = false;

        pristine = false;

        errorView.setText(resId);
        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
        editText.setError(getResources().getString(resId));

        LayerDrawable drawable = DrawableUtils
                .getErrorDrawable(getContext(), ThemeManager.getInstance().getTheme(themeName), (int) editText.getTextSize());

        Drawable[] compoundDrawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                drawable,
                compoundDrawables[3]
        );

        if (this.editLayoutListener != null) {
            this.editLayoutListener.onValidated(false);
        }
    }

    /**
     * Turning external validation on removes a valid icon that is already shown; turning it off
     * changes nothing until the next validate.
     */
    public void setExternalValidation(boolean externalValidation) {
        this.externalValidation = externalValidation;

        if (externalValidation && iconShown) {
            Drawable[] compoundDrawables = editText.getCompoundDrawablesRelative();
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    null,
                    compoundDrawables[3]
            );
            iconShown = false;
        }
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setInvalidError(String invalidError) {
        this.invalidError = invalidError;
    }

    /**
     * Removes the previous LengthFilter instance before adding the new one, so other input filters
     * stay and the field keeps a single length filter from this class.
     */
    public void setMaxSymbols(int maxSymbols) {
        this.maxSymbols = maxSymbols;
        InputFilter[] f1 =
                ArrayUtils
                        .removeElement(
                                editText.getFilters(),
                                lengthFilter
                        );
        lengthFilter = new InputFilter.LengthFilter(maxSymbols);
        editText.setFilters(ArrayUtils.add(f1, lengthFilter));
    }

    /**
     * Checked only in validate and only for required fields; it does not limit typing.
     */
    public void setMinSymbols(int minSymbols) {
        this.minSymbols = minSymbols;
    }

    public void setOnEditLayoutListener(EditLayoutListener editLayoutListener) {
        this.editLayoutListener = editLayoutListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateTitle();
    }

    /**
     * The watcher is detached while the text is set, so programmatic text does not schedule
     * validation; empty text makes the field pristine again.
     */
    public void setText(String text) {
        this.text = text;
        this.pristine = TextUtils.isEmpty(text);
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);
    }

    public void setTitle(String title) {
        this.titleText = title;
        updateTitle();
    }

    public void setTitle(int resId) {
        this.titleText = getResources().getString(resId);
        updateTitle();
    }

    /**
     * When false, the title stays hidden even if its text is non-empty.
     */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        updateTitle();
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

}
