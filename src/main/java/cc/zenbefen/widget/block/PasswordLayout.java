/*
 * A themed password field that groups a title, an edit text and an error label, plus four strength
 * bars and a strength label in the extended layout. Validation runs when focus leaves the field,
 * when a keyboard-hidden broadcast arrives while it is focused, or 700 ms after the last edit once
 * suppressEdit is false. validate checks the rules in order (required, minimum length, then the
 * validator), shows the first failure and returns its message, or hides the error and returns
 * null. The configuration and text are kept across recreation through SavedState rather than
 * through the children's own saved state, and theme colors are re-read only when the theme name
 * changes.
 */
package cc.zenbefen.widget.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import broadcast.LocalBroadcastHelper;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.PasswordThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;
import theme.ThemeAware;
import theme.ThemeManager;
import utils.ColorUtils;
import utils.StringUtils;

/**
 * A LinearLayout that inflates its own children in initialize; the inflated layout must provide
 * the title, error and edit_text ids, and in extended mode the four strength ids and
 * strength_label.
 */
public class PasswordLayout extends LinearLayout implements ThemeAware {

    /**
     * Milliseconds of idle time after an edit before validateInput runs; each new edit removes the
     * pending run in beforeTextChanged, so only the pause after the last keystroke counts.
     */
    private static final long EDIT_FINISHED_DELAY = 700L;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view; it is used only to post and cancel editFinishedRunnable.
     */
    private Handler handler;

    private LabelTextView title;
    private LabelTextView errorView;
    private PasswordThemedEditText editText;
    private LabelTextView requirementLabel;

    /**
     * Looked up only when extendedLayout is true and null otherwise, which is why every
     * updateStrength call is guarded by extendedLayout or made from the extended-only strength
     * listener.
     */
    private View strengthBar1;
    private View strengthBar2;
    private View strengthBar3;
    private View strengthBar4;

    /**
     * Filled by applyTheme, and only in extended mode, because only the strength bars use these
     * colors.
     */
    private int colorSeparator;
    private int colorRed;
    private int colorYellow;
    private int colorGreen;
    private int colorGreenAccent;

    /**
     * Written by setText and carried through SavedState.
     */
    private String savedText;
    private String emptyError;
    private String invalidError;
    private boolean required;
    /**
     * While true, afterTextChanged schedules no delayed validation. It starts true so that typing
     * before the first blur shows no error. Focus loss, keyboard hide, setError and clearError set
     * it to false; setText sets it to true only for empty text.
     */
    private boolean suppressEdit = true;
    private PasswordValidator validator;
    private boolean extendedLayout = false;
    private boolean requireMinLength;
    /**
     * The last level reported by the edit text, kept so that applyTheme can repaint the bars in
     * the new colors without waiting for another edit.
     */
    private int strengthLevel = 0;

    /**
     * Name of the last applied theme; applyTheme returns early when the incoming theme has the
     * same name.
     */
    private String themeName;

    public PasswordLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Layout is requested only when the label actually changes visibility, but the edit text's own
     * error is cleared every time.
     */
    private void hideError() {
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
            requestLayout();
        }
        editText.setError(null);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // -1 marks "no title attribute"; the title then keeps whatever visibility the inflated
        // layout gives it.
        int titleResId = -1;
        int autofillHint = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.PasswordLayout);
            try {
                titleResId = a.getResourceId(StyleableRes.PasswordLayout_title, -1);
                extendedLayout = a.getBoolean(StyleableRes.PasswordLayout_extended, false);
                // The autofill attribute picks the hint: 1 gives "password", 2 gives
                // "newPassword", and any other value (including the default 0) marks the field as
                // not important for autofill on API 26 and later.
                autofillHint = a.getInteger(StyleableRes.PasswordLayout_autofill, 0);
            } finally {
                a.recycle();
            }
        }

        handler = new Handler();

        // Inflated with this view as the root, so the chosen layout's children become direct
        // content of this LinearLayout.
        LayoutInflater.from(context).inflate(extendedLayout
                ? LayoutIds.password_layout_extended
                : LayoutIds.password_layout, this);

        title = findViewById(ViewIds.title);
        errorView = findViewById(ViewIds.error);
        editText = findViewById(ViewIds.edit_text);
        editText.setStartIcon(context.getString(StringIds.icon_password));

        if (autofillHint == 1) {
            ViewCompat.setAutofillHints(editText, "password");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_YES);
            }
        } else if (autofillHint == 2) {
            ViewCompat.setAutofillHints(editText, "newPassword");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_YES);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_NO);
            }
        }
        // Losing focus ends suppression and validates at once, so tabbing out of an untouched
        // required field still shows the empty error.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    suppressEdit = false;
                    validateInput();
                }
            }
        });

        if (extendedLayout) {
            strengthBar1 = findViewById(ViewIds.strength_1);
            strengthBar2 = findViewById(ViewIds.strength_2);
            strengthBar3 = findViewById(ViewIds.strength_3);
            strengthBar4 = findViewById(ViewIds.strength_4);

            requirementLabel = findViewById(ViewIds.strength_label);

            // The edit text computes the level; this view only stores it and recolors the bars.
            editText.addStrengthListener(new PasswordThemedEditText.StrengthListener() {
                @Override
                public void onStrengthChanged(int level) {
                    strengthLevel = level;
                    updateStrength(level);
                }
            });
        }

        if (titleResId != -1) {
            title.setText(titleResId);
            title.setVisibility(VISIBLE);
        }

        // Applied last because applyTheme themes the title, error and edit text, and in extended
        // mode paints the strength bars, which must already be looked up.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    // Colors the strength bars and sets the strength label for the given level
    private void updateStrength(int level) {
        // Bars fill from the first one up: level 3 paints bar 1 red, bar 2 yellow and bar 3 green,
        // and leaves bar 4 in the separator color. Any level outside 1 to 4, including 0, falls to
        // the default case and shows only bar 1 red.
        switch (level) {
            case 1: {
                strengthBar4.setBackgroundColor(colorSeparator);
                strengthBar3.setBackgroundColor(colorSeparator);
                strengthBar2.setBackgroundColor(colorSeparator);
                strengthBar1.setBackgroundColor(colorRed);
                requirementLabel.setText(StringIds.password_strength_1);
            } break;
            case 2: {
                strengthBar4.setBackgroundColor(colorSeparator);
                strengthBar3.setBackgroundColor(colorSeparator);
                strengthBar2.setBackgroundColor(colorYellow);
                strengthBar1.setBackgroundColor(colorRed);
                requirementLabel.setText(StringIds.password_strength_2);
            } break;
            case 3: {
                strengthBar4.setBackgroundColor(colorSeparator);
                strengthBar3.setBackgroundColor(colorGreen);
                strengthBar2.setBackgroundColor(colorYellow);
                strengthBar1.setBackgroundColor(colorRed);
                requirementLabel.setText(StringIds.password_strength_3);
            } break;
            case 4: {
                strengthBar4.setBackgroundColor(colorGreenAccent);
                strengthBar3.setBackgroundColor(colorGreen);
                strengthBar2.setBackgroundColor(colorYellow);
                strengthBar1.setBackgroundColor(colorRed);
                requirementLabel.setText(StringIds.password_strength_4);
            } break;
            default: {
                strengthBar4.setBackgroundColor(colorSeparator);
                strengthBar3.setBackgroundColor(colorSeparator);
                strengthBar2.setBackgroundColor(colorSeparator);
                strengthBar1.setBackgroundColor(colorRed);
                requirementLabel.setText(StringIds.password_strength_0);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // skip if this theme is already applied
        if (themeName != null && themeName.equals(appTheme.getName())) {
            return;
        }
        // The name is stored before the children are themed, so a second call with the same theme
        // is a no-op even if it arrives while this call is still running.
        this.themeName = appTheme.getName();

        title.applyTheme(appTheme);
        errorView.applyTheme(appTheme);
        editText.applyTheme(appTheme);
        if (extendedLayout) {
            // The unfilled bar color comes from the theme's body separator color and alpha, so
            // empty bars look like ordinary dividers.
            colorSeparator = appTheme.parseColor(appTheme.widgetSettings.body.getSeparatorColor(), appTheme.widgetSettings.body.getSeparatorAlpha());

            colorRed = appTheme.getColorByTag("red");
            colorYellow = appTheme.getColorByTag("yellow");
            colorGreen = appTheme.getColorByTag("green");
            // The fourth bar's color is derived from the theme's green, not read from its own tag.
            colorGreenAccent = ColorUtils.getAccentColor(colorGreen);
            updateStrength(strengthLevel);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    private Runnable editFinishedRunnable;

    /**
     * Created lazily once and then reused, so the same instance that was posted can later be
     * cancelled with removeCallbacks, which matches by identity.
     */
    public Runnable getEditFinished() {
        if (editFinishedRunnable == null) {
            editFinishedRunnable = new Runnable() {
                @Override
                public void run() {
                    validateInput();
                }
            };
        }
        return editFinishedRunnable;
    }

    /**
     * Get edit text view.
     *
     * @return edit text
     */
    public PasswordThemedEditText getEditText() {
        return editText;
    }

    /**
     * Get password text
     *
     * @return password text
     */
    public String getText() {
        return editText.getText().toString();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Every automatic trigger (focus loss, keyboard hide, delayed edit) goes through this hook, so
     * a subclass can change automatic validation without changing direct validate calls.
     */
    protected void validateInput() {
        validate();
    }

    /**
     * Set flag that the minimum length will be checked during validation.
     */
    public void requireMinLength() {
        requireMinLength = true;
    }

    /**
     * Unlike setText, this also turns suppression off, so later edits schedule validation again.
     */
    public void clearError() {
        suppressEdit = false;
        setError((String) null);
    }

    /**
     * Checks stop at the first failure, which is shown and returned. For example, with required
     * set, "   " fails as empty because its trimmed length is 0; with requireMinLength, "abc"
     * fails as too short; only after both pass is the validator consulted. When no custom message
     * is set, a non-empty title is lowercased into the named string, so the title "Password"
     * becomes "password" in the message.
     */
    public String validate() {
        String password = getText();

        if (required && (TextUtils.isEmpty(password) || password.trim().length() == 0)) {
            String message = emptyError;
            if (message == null) {
                CharSequence titleText = title.getText();
                String capitalizedTitle = String.valueOf(titleText);
                if (StringUtils.isEmpty(capitalizedTitle)) {
                    message = getResources().getString(StringIds.error_required);
                } else {
                    message = getResources().getString(StringIds.error_required_named, capitalizedTitle.toLowerCase());
                }

                setError(message);
                return message;
            } else {
                setError(message);
                return emptyError;
            }
        }

        // The trimmed length is used, so "  abcdefg  " counts as 7 characters and is rejected.
        if (requireMinLength) {
            if (password.trim().length() < 8) {
                String message = getResources().getString(StringIds.error_password_short);
                setError(message);
                return message;
            }
        }

        if (validator != null) {
            boolean validPassword = validator.isValid(password);
            if (!validPassword) {
                String message = invalidError;
                if (message == null) {
                    CharSequence titleText = title.getText();
                    String capitalizedTitle = String.valueOf(titleText);
                    if (StringUtils.isEmpty(capitalizedTitle)) {
                        message = getResources().getString(StringIds.error_invalid);
                    } else {
                        message = getResources().getString(StringIds.error_invalid_named, capitalizedTitle.toLowerCase());
                    }
                    setError(message);
                    return message;
                } else {
                    setError(message);
                    return invalidError;
                }
            }
        }

        hideError();
        return null;
    }

    /**
     * Listens for keyboard show/hide broadcasts only while attached; onDetachedFromWindow
     * unregisters the same receiver instance.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalBroadcastHelper.getInstance(getContext())
                .registerReceiver(keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    /**
     * Besides unregistering, any pending delayed validation is removed so it cannot run after the
     * view leaves the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(keyboardReceiver);

        editText.removeTextChangedListener(textWatcher);
        if (editFinishedRunnable != null) {
            handler.removeCallbacks(editFinishedRunnable);
        }
    }

    /**
     * Only a SavedState produced by onSaveInstanceState carries these fields; any other state goes
     * straight to the superclass.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            savedText = savedState.lastText;
            editText.setText(savedState.editText);
            editText.setHint(savedState.hint);
            title.setText(savedState.title);
            required = savedState.required;
            invalidError = savedState.invalidError;
            emptyError = savedState.emptyError;
            suppressEdit = savedState.suppressEdit;
            validator = savedState.validator;
            requireMinLength = savedState.requireMinLength;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Hint and title are saved as plain strings, so any styling spans they had are not kept.
     */
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.lastText = savedText;
        savedState.editText = editText.getText().toString();
        savedState.title = title.getText().toString();
        savedState.hint = editText.getHint() == null ? null : editText.getHint().toString();
        savedState.invalidError = invalidError;
        savedState.emptyError = emptyError;
        savedState.required = required;
        savedState.suppressEdit = suppressEdit;
        savedState.validator = validator;
        savedState.requireMinLength = requireMinLength;
        return savedState;
    }

    /**
     * The watcher is active only while the view is visible; removing it before adding keeps it
     * from being registered twice when VISIBLE is reported more than once.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (editText != null) {
            if (visibility == View.VISIBLE) {
                // Hiding also cancels any pending delayed validation, so an error cannot appear
                // while the field is not shown.
                editText.removeTextChangedListener(textWatcher);
                editText.addTextChangedListener(textWatcher);
            } else {
                editText.removeTextChangedListener(textWatcher);
                if (editFinishedRunnable != null) {
                    handler.removeCallbacks(editFinishedRunnable);
                }
            }
        }
    }

    public void setEmptyError(String errorMessage) {
        emptyError = errorMessage;
    }

    /**
     * A null or empty text clears the error through hideError; any other text is shown both in the
     * label and as the edit text's own error.
     */
    public void setError(String text) {
        suppressEdit = false;
        if (TextUtils.isEmpty(text)) {
            hideError();
        } else {
            errorView.setText(text);
            if (errorView.getVisibility() != VISIBLE) {
                errorView.setVisibility(VISIBLE);
                requestLayout();
            }
            editText.setError(text);
        }
    }

    /**
     * Unlike the String overload, this always shows the label, because a resource id is taken to
     * name a message.
     */
    public void setError(int textResid) {
        suppressEdit = false;
        errorView.setText(textResid);
        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
            requestLayout();
        }
        editText.setError(getResources().getString(textResid));
    }

    public void setHint(int textResid) {
        editText.setHint(textResid);
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public void setInvalidError(String errorMessage) {
        invalidError = errorMessage;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * The field is suppressed only when cleared, so filling it with an empty value does not start
     * delayed validation, while a non-empty value lets later edits schedule it.
     */
    public void setText(String text) {
        savedText = text;
        editText.setText(text);
        suppressEdit = TextUtils.isEmpty(text);
    }

    public void setTitle(int textResid) {
        title.setText(textResid);
        if (title.getVisibility() != VISIBLE) {
            title.setVisibility(VISIBLE);
            // requestLayout is skipped while a layout pass is running, because a request during
            // layout would be deferred anyway.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            if (title.getVisibility() != GONE) {
                title.setVisibility(GONE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        } else {
            title.setText(text);
            if (title.getVisibility() != VISIBLE) {
                title.setVisibility(VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        }
    }

    public void setValidator(PasswordValidator validator) {
        this.validator = validator;
    }

    /**
     * lastShowing holds the previous reported state, so validation runs only on a change from
     * showing to hidden while the edit text has focus: true then false validates, while false then
     * false does not.
     */
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver()  {
        boolean lastShowing = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean showing = intent.getBooleanExtra("is_showing", false);
            boolean wasChanged = lastShowing != showing;
            lastShowing = showing;

            if (editText.isFocused()) {
                if (wasChanged && !showing) {
                    suppressEdit = false;
                    validateInput();
                }
            }
        }
    };

    /**
     * Each change cancels the pending run before the text changes, and afterTextChanged posts a
     * new one unless suppressed, giving a debounce where only the last edit's run survives.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (editFinishedRunnable != null) {
                handler.removeCallbacks(editFinishedRunnable);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!suppressEdit) {
                handler.postDelayed(getEditFinished(), EDIT_FINISHED_DELAY);
            }
        }
    };

    /**
     * Plain fields mirror this view's configuration; the write and read order must stay the same.
     */
    static class SavedState extends BaseSavedState {
        String lastText;
        String editText;
        String title;
        String hint;
        String invalidError;
        String emptyError;
        boolean required;
        boolean suppressEdit;
        PasswordValidator validator;
        boolean requireMinLength;

        /**
         * The single-argument path falls back to this class's own loader, which is needed to read
         * back the serialized validator.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            public PasswordLayout.SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, PasswordLayout.SavedState.class.getClassLoader());
            }

            public PasswordLayout.SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
                return new PasswordLayout.SavedState(in, classLoader);
            }

            public PasswordLayout.SavedState[] newArray(int size) {
                return new PasswordLayout.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(lastText);
            out.writeString(editText);
            out.writeString(title);
            out.writeString(hint);
            out.writeString(emptyError);
            out.writeString(invalidError);
            // booleans are stored inverted: 0 means true
            out.writeByte((byte) (required ? 0 : 1));
            out.writeByte((byte) (suppressEdit ? 0 : 1));
            // The validator is written with writeSerializable, so any PasswordValidator stored
            // here is saved and rebuilt by Java serialization rather than kept as the same
            // instance.
            out.writeSerializable(validator);
            out.writeByte((byte) (requireMinLength ? 0 : 1));
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them, with emptyError before
         * invalidError; reordering either side would put values into the wrong fields.
         */
        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            lastText = in.readString();
            editText = in.readString();
            title = in.readString();
            hint = in.readString();
            emptyError = in.readString();
            invalidError = in.readString();
            required = in.readByte() == 0;
            suppressEdit = in.readByte() == 0;
            validator = (PasswordValidator) in.readSerializable();
            requireMinLength = in.readByte() == 0;
        }
    }
}
