/*
 * A single-line password field with an end icon that switches the text between masked and plain,
 * and can report strength values to registered listeners. initView builds the icon, masks the text
 * and adds password input flags. A release over the icon area flips the masking, the icon alpha
 * and passwordShown together, and that flag is saved and restored with the view state. The first
 * strength listener installs a text watcher that starts a background task on each edit and passes
 * its value to all listeners. Detaching cancels the task and drops the watcher and listeners.
 */
package cc.zenbefen.widget.themed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.StringIds;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.util2.DeviceUtils;
import rg.h_2;
import rg.k_2;

public class PasswordThemedEditText extends ThemedEditText {

    public interface StrengthListener {
        void onStrengthChanged(int strength);
    }

    private StrengthCheckTask checkTask;
    private TextWatcher textWatcher;

    private String themeName;

    /**
     * Extra touch width around the icon; 40 until initView sets it to 12dp in pixels.
     */
    private int iconPadding = 40;
    /**
     * True while the text is shown unmasked; the icon is then drawn at full alpha.
     */
    private boolean passwordShown = false;

    private ArrayList<StrengthListener> strengthListeners = null;

    private IconFontDrawable iconDrawable;

    public PasswordThemedEditText(Context context) {
        super(context);
    }

    public PasswordThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupIcon(Context context) {
        iconDrawable = IconFontDrawable.builder(context)
                .icon(context.getString(StringIds.icon_password_visibility))
                .color(getIconColor())
                .sizeDp(16)
                .build();
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable startDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable endDrawable = drawables[3];
        // Index 3 of the relative drawables is the bottom one, so the icon goes into the end slot
        // and the existing start, top and bottom drawables are kept.
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, topDrawable, iconDrawable, endDrawable);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // super.applyTheme runs every time, but the icon color and alpha are updated only when the
        // theme name changes.
        if (!TextUtils.equals(themeName, theme.getName())) {
            iconDrawable.setColor(getIconColor());
            setIconAlpha(passwordShown);
            this.themeName = theme.getName();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        iconDrawable = null;
        super.finalize();
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        setMaxLines(1);
        setSingleLine(true);
        setSaveEnabled(true);

        passwordShown = false;

        // The icon is built before super.initView, so iconDrawable exists for applyTheme and
        // setIconAlpha, which both use it without a null check.
        setupIcon(context);
        iconPadding = DeviceUtils.dpToPx(12, context);
        // The flags are OR-ed onto the current input type, so the existing class and flags are
        // kept.
        setInputType(getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        super.initView(context, attrs);

        // Every new field starts masked, matching passwordShown being false.
        showPassword();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (checkTask != null) {
            checkTask.cancel(true);
        }

        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }

        if (strengthListeners != null) {
            strengthListeners.clear();
            strengthListeners = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            passwordShown = bundle.getBoolean("IS_SHOWING_PASSWORD_STATE_KEY", false);
            // A field saved while showing plain text loses its masking again and gets its icon
            // back at full alpha; a masked one keeps the masking from initView.
            if (passwordShown) {
                hidePassword();
                setIconAlpha(passwordShown);
            }
            // onSaveInstanceState wrapped the parent state under SUPER_STATE_KEY; it is unwrapped
            // here before being passed up.
            state = bundle.getParcelable("SUPER_STATE_KEY");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState());
        bundle.putBoolean("IS_SHOWING_PASSWORD_STATE_KEY", passwordShown);
        return bundle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (iconDrawable != null) {
                // a tap on the end icon toggles the password visibility
                boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
                Rect bounds = iconDrawable.getBounds();
                int x = (int) event.getX();
                // In a left-to-right layout isRtl is true and the hit zone is the right edge: with
                // iconPadding 24, a 32px icon and 24px right padding, offset is 80, so on a
                // 600px-wide field taps at x 520 or more toggle.
                int offset = iconPadding + bounds.width() + (isRtl ? getPaddingRight() : getPaddingLeft());
                if ((isRtl && x >= (getWidth() - offset)) ||
                        (!isRtl && x <= offset)) {
                    togglePasswordVisibility();
                    // Passing the release on as a cancel keeps the text view from also handling it
                    // as a normal tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void addStrengthListener(StrengthListener listener) {
        if (strengthListeners == null) {
            strengthListeners = new ArrayList<>();
            // The watcher is created only with the first listener; later listeners share it.
            textWatcher = new TextWatcher() {

                private final k_2 strengthChecker = new k_2();

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String password = editable.toString();

                    if (checkTask != null) {
                        checkTask.cancel(true);
                    }

                    // Texts under 4 characters report 0 at once without a task; any running task
                    // has just been cancelled, so it cannot report afterwards.
                    if (password.length() < 4) {
                        notifyStrengthListeners(0);
                    } else {
                        checkTask = new StrengthCheckTask(strengthChecker, PasswordThemedEditText.this);
                        checkTask.execute(password);
                    }
                }
            };
            addTextChangedListener(textWatcher);
        }
        strengthListeners.add(listener);
    }

    private void notifyStrengthListeners(int strength) {
        if (strengthListeners != null) {
            for (StrengthListener listener : strengthListeners) {
                listener.onStrengthChanged(strength);
            }
        }
    }

    private void hidePassword() {
        setTransformationMethod(null);
    }

    private void showPassword() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void togglePasswordVisibility() {
        int start = getSelectionStart();
        // The selection is read before the masking swap and set again afterwards so that it stays
        // where it was.
        int end = getSelectionEnd();

        if (passwordShown) {
            showPassword();
        } else {
            hidePassword();
        }

        setSelection(start, end);
        passwordShown = !passwordShown;
        setIconAlpha(passwordShown);
    }

    private void setIconAlpha(boolean shown) {
        // Full alpha when the text is visible, 100 of 255 when it is masked.
        iconDrawable.setAlpha(shown ? 255 : 100);
    }

    private static final class StrengthCheckTask extends AsyncTask<String, Void, h_2> {

        private k_2 strengthChecker;
        /**
         * A weak reference lets the view be collected while a task is running; a result for a
         * collected view is dropped.
         */
        private final WeakReference<PasswordThemedEditText> textRef;

        StrengthCheckTask(k_2 strengthChecker, PasswordThemedEditText passwordThemedEditText) {
            this.strengthChecker = strengthChecker;
            this.textRef = new WeakReference<>(passwordThemedEditText);
        }

        @Override
        protected h_2 doInBackground(String... strings) {
            if (strengthChecker == null) {
                return null;
            }
            h_2 result = null;
            try {
                result = strengthChecker.b(strings[0]);
            } catch (Throwable throwable) {
                // a failed estimate yields no result
            }
            return result;
        }

        @Override
        protected void onPostExecute(h_2 result) {
            if (result != null) {
                PasswordThemedEditText et = textRef.get();
                String text = result.b().toString();
                // A result reaches the listeners only when the field's current text starts with
                // result.b() as a string; otherwise it is dropped.
                if (et != null && et.getText().toString().startsWith(text)) {
                    et.notifyStrengthListeners(result.c());
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            strengthChecker = null;
        }
    }

}
