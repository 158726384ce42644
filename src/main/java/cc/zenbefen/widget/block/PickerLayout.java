/*
 * Titled picker button with an error line, where the hint stands in as the button text while
 * nothing is chosen, so text equal to the hint means empty. Taps on the button go to the layout's
 * performClick, so whatever listens on the layout does the choosing and hands the result back
 * through setText. validate treats a required field that still shows the hint as empty. SavedState
 * keeps text, hint, title and flags in place of the children's own saved state.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import f7.ThemeAware;
import f7.ThemeManager;

import app.util2.DeviceUtils;
import k9.StringUtils;

public class PickerLayout extends LinearLayout implements ThemeAware {

    private LabelTextView titleView;

    private String title;

    private String hint;

    private LabelTextView errorView;

    private PickerButton picker;

    private boolean touched;

    private String emptyError;

    private boolean required;

    private String themeName;

    public PickerLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.pickerLayout, this);
        titleView = findViewById(ViewIds.title);
        errorView = findViewById(ViewIds.error);
        picker = findViewById(ViewIds.picker);
        // Forwarding makes a click listener set on the layout run for taps on the inner button.
        picker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableRes.PickerLayout);
            int titleId;
            int hintId;
            try {
                titleId = attributes.getResourceId(StyleableRes.PickerLayout_title, -1);
                hintId = attributes.getResourceId(StyleableRes.PickerLayout_hint, -1);
            } finally {
                attributes.recycle();
            }

            // The hint is applied before the title, while the button is still empty, so setHint
            // shows it; when only a title is given, a hint is built from the withTitle template
            // instead.
            if (hintId != -1) {
                setHint(hintId);
            }

            if (titleId != -1) {
                title = context.getString(titleId);
                titleView.setText(title);
                titleView.setVisibility(VISIBLE);

                if (hintId == -1) {
                    setHint(context.getString(StringIds.withTitle, context.getString(titleId)));
                }
            }
        }

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * An empty title hides the view; for title "Color", a touched, non-required field shows the
     * optionalTitle template filled with "Color", while a required or untouched one shows "Color".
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

    @Override
    public void applyTheme(AppTheme theme) {
        // Skips the work when the theme matches the one applied last, checked by name.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();
        titleView.applyTheme(theme);
        errorView.applyTheme(theme);
        picker.applyTheme(theme);
    }

    /**
     * Shows the current hint as the button text again.
     */
    public void showHint() {
        picker.setAsHint(hint);
    }

    /**
     * Children neither save nor restore by id; SavedState carries the picker's text instead.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public void setItems(String typeFont, ColorSource themeKey) {
        picker.setIconFont(typeFont, themeKey);
        // Leaves 8dp between the button text and its compound drawable.
        picker.setCompoundDrawablePadding(DeviceUtils.dpToPx(8.0F, getContext()));
    }

    public void clearError() {
        setError(null);
    }

    /**
     * Returns the hint itself while nothing is chosen, because the hint is shown as the text, so
     * an empty choice never reads as "".
     */
    public String getText() {
        return picker.getText().toString();
    }

    public String getThemeName() {
        return themeName;
    }

    public void markTouched() {
        touched = true;
        updateTitle();
    }

    /**
     * With no hint, emptiness cannot be detected, so the field always passes and any error is
     * cleared. A required field whose text equals the hint gets emptyError, or a message from the
     * withTitle template filled with the title's current text in lower case. It returns the
     * message shown, or null.
     */
    public String validate() {
        String errorString;

        if (TextUtils.isEmpty(hint)) {
            clearError();
            return null;
        }

        if (required && TextUtils.equals(picker.getText().toString(), hint)) {
            errorString = emptyError;
            if (errorString == null) {
                String currentTitle = titleView.getText().toString();

                if (StringUtils.isEmpty(currentTitle)) {
                    errorString = getResources().getString(StringIds.required);
                } else {
                    errorString = getResources().getString(StringIds.withTitle, currentTitle.toLowerCase());
                }
                setError(errorString);
            } else {
                setError(emptyError);
            }

            return errorString;
        }

        clearError();

        return null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            picker.setText(ss.text);
            hint = ss.hint;
            // The hint is restored before this check; restored text that is empty or equal to the
            // hint is shown again through setAsHint.
            if (TextUtils.isEmpty(ss.text) || TextUtils.equals(ss.text, hint)) {
                picker.setAsHint(hint);
            }
            title = ss.title;
            required = ss.required;
            emptyError = ss.emptyError;
            touched = ss.touched;
            updateTitle();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        // This can be the hint text itself, which restore recognises.
        ss.text = picker.getText().toString();
        ss.hint = hint;
        ss.title = title;
        ss.required = required;
        ss.emptyError = emptyError;
        ss.touched = touched;
        return ss;
    }

    public void setEmptyError(String errorString) {
        this.emptyError = errorString;
    }

    /**
     * Only shows or hides the error line; the picker button is left untouched.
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
        }
    }

    /**
     * Whether the hint is on screen is judged against the old hint before it is replaced. With
     * "Pick" showing, setHint("Choose") displays "Choose"; after the user chose "Red", the new
     * hint is only stored and "Red" stays.
     */
    public void setHint(String hint) {
        String current = picker.getText().toString();
        boolean showingHint = TextUtils.isEmpty(current) || TextUtils.equals(current, this.hint);
        this.hint = hint;
        if (showingHint) {
            picker.setAsHint(hint);
        }
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateTitle();
    }

    public void setText(int stringId) {
        setText(getResources().getString(stringId));
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * Null or empty text falls back to the hint; a real value clears any error.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            picker.setAsHint(hint);
        } else {
            picker.setText(text);
            clearError();
        }
    }

    private void hideError() {
        if (errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public void setTitle(int titleId) {
        this.title = getResources().getString(titleId);
        updateTitle();
    }

    public void setHint(int stringId) {
        setHint(getResources().getString(stringId));
    }

    public void setError(int error) {
        errorView.setText(error);
        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Fields are written and read in the same order (text, title, hint, emptyError, required,
     * touched), with booleans inverted so that byte 0 means true.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, InputLayout.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String text;
        String hint;
        String title;
        String emptyError;
        boolean required;
        boolean touched;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            text = in.readString();
            title = in.readString();
            hint = in.readString();
            emptyError = in.readString();
            required = in.readByte() == 0;
            touched = in.readByte() == 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
            dest.writeString(title);
            dest.writeString(hint);
            dest.writeString(emptyError);
            dest.writeByte((byte) (!required ? 1 : 0));
            dest.writeByte((byte) (!touched ? 1 : 0));
        }
    }
}
