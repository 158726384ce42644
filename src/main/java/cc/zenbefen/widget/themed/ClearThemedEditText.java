/*
 * A single-line themed edit text that shows a clear icon at its end and empties the text when a
 * touch is released over it. initEditText reads the icon resource before the base setup runs.
 * onThemeChanged tints the icon with the input field text color at hint alpha and puts it in the
 * end drawable slot. onTouchEvent hit-tests the release against the icon's width plus a margin,
 * and a registered listener hears of each clear that removed text.
 */
package cc.zenbefen.widget.themed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.StyleableRes;

/**
 * Edit text with a clear icon that resets the text when tapped and supports {@link AppTheme}.
 */
public class ClearThemedEditText extends ThemedEditText {

    public interface OnClearListener {
        void onClear(ClearThemedEditText editText);
    }

    private Drawable clearDrawable;
    private OnClearListener clearListener;

    private int clearDrawableResId = DrawableIds.ic_clear;

    public ClearThemedEditText(Context context) {
        super(context);
    }

    public ClearThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // Compared before super.onThemeChanged, so it checks against the name held before this
        // call. A repeated theme leaves the icon untouched.
        if (!TextUtils.equals(getThemeName(), appTheme.getName())) {
            final InputField inputField = appTheme.widgetSettings.inputField;
            TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());
            // The input field text color at hint alpha, so the icon matches the hint text.
            int color = appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha());

            if (clearDrawable == null) {
                // Built once and reused. mutate gives this view its own drawable state, so the
                // tint does not change other users of the same resource.
                clearDrawable = DrawableCompat.wrap(
                        ContextCompat.getDrawable(getContext(), clearDrawableResId).mutate());
            }
            clearDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            Drawable[] drawables = getCompoundDrawablesRelative();
            // Relative slots run start, top, end, bottom. Only the end slot is replaced, so any
            // other drawables are kept.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
        }
        super.onThemeChanged(appTheme);
    }

    @Override
    protected void finalize() throws Throwable {
        clearDrawable = null;
        super.finalize();
    }

    @Override
    protected void initEditText(Context context, AttributeSet attrs) {
        setMaxLines(1);
        setSingleLine(true);
        setSaveEnabled(true);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ClearThemedEditText);
            // Falls back to ic_clear when the attribute is absent, and is read before delegating
            // to the base setup.
            clearDrawableResId = typedArray.getResourceId(StyleableRes.ClearThemedEditText_clearIcon, DrawableIds.ic_clear);
            typedArray.recycle();
        }

        super.initEditText(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clearDrawable != null) {
                Rect bounds = clearDrawable.getBounds();

                final boolean isLayoutLtr = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;

                // A touch released over the clear icon area clears the text and cancels the event
                final int x = (int) event.getX();
                int clickableWidth = 40;
                // The icon width plus the padding on its side, which is the right padding in LTR
                // and the left padding in RTL.
                int clearDrawableWidth = bounds.width() + (isLayoutLtr ? getPaddingRight() : getPaddingLeft());
                final int hiddenPartOfDrawable = clickableWidth + clearDrawableWidth;
                // Example: a view 1000 wide with a 48-wide icon and right padding 16 in LTR has a
                // hit zone of 40 + 64 = 104, so releases at x ≥ 896 clear the text. In RTL the
                // zone is measured from the left edge.
                if (isLayoutLtr && x >= getWidth() - hiddenPartOfDrawable
                        || !isLayoutLtr && x <= hiddenPartOfDrawable) {
                    // Text that is already empty is not cleared again and the listener is not
                    // called, but the touch is still cancelled.
                    if (!TextUtils.isEmpty(getText().toString())) {
                        setText("");

                        if (clearListener != null) {
                            clearListener.onClear(this);
                        }
                    }
                    // Turning the release into a cancel keeps the base handling from treating it
                    // as a normal tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearEditTextListener(OnClearListener clearEditTextListener) {
        this.clearListener = clearEditTextListener;
    }
}
