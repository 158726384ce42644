/*
 * Text field for a Wi-Fi network name that shows a text label at its end, built as a TextDrawable:
 * the add label while the field is empty and the change label once it has text. A text watcher
 * swaps the label on every edit, and applyTheme supplies the label's size and color. onTouchEvent
 * sends touches on the label area to a gesture detector, whose tap calls the listener set by
 * setSsidOnClickListener. setSsid fills the field, or clears it, depending on
 * SsidUtils.isValidSsid.
 */
package cc.zenbefen.provisioning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.provisioning.utils.SsidUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.text.TextDrawable;
import cc.zenbefen.widget.themed.ThemedEditText;

import res.Strings;

import app.util2.DeviceUtils;
public class SsidEditText extends ThemedEditText {

    /**
     * Current end label. It is null until the first swap, and while it is null, onTouchEvent
     * passes every touch to normal text handling.
     */
    private Drawable iconDrawable;
    private int textSize;
    private int textColor;
    private GestureDetectorCompat gestureDetector;

    private View.OnClickListener iconClickListener;

    /**
     * Builds a new drawable on each call from the current textSize and textColor. A label built
     * before applyTheme has run keeps the field defaults, zero size and color, until it is
     * rebuilt.
     */
    private void showChangeIcon() {
        iconDrawable = new TextDrawable(getResources().getString(Strings.changeLabel), getTypeface(), textSize, textColor);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
    }

    private void showAddIcon() {
        iconDrawable = new TextDrawable(getResources().getString(Strings.addLabel), getTypeface(), textSize, textColor);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
    }

    public SsidEditText(Context context) {
        super(context);
    }

    public SsidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        // Size and color come from the theme's change-button text style. DeviceUtils.spToPx turns
        // the size into the pixel value the drawable takes, and the color is resolved together
        // with its alpha.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.provisioning.getChangeButtonTextStyle());
        textSize = DeviceUtils.spToPx(textStyle.getSize(), getContext());
        textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // The watcher also runs on programmatic setText, so the label follows whether the field is
        // empty after every change.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    showAddIcon();
                } else {
                    showChangeIcon();
                }
            }
        });

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture; without it the detector would not
                // report the later tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, a tap on the label is consumed and does nothing.
                if (iconClickListener != null) {
                    iconClickListener.onClick(SsidEditText.this);
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the end drawable are routed to the gesture detector instead of the text field
        if (iconDrawable != null) {
            Rect bounds = iconDrawable.getBounds();
            boolean isLayoutLtr = this.getLayoutDirection() == LAYOUT_DIRECTION_LTR;

            int x = (int) event.getX();
            // The hit width is the label width plus twice the padding on the end side. Example: in
            // LTR, a 60 px label with 16 px right padding gives 92 px, so on a 500 px wide view
            // any x from 408 counts. In RTL, the same width is measured from the left edge.
            int iconWidth = bounds.width() + (isLayoutLtr ? getPaddingRight() : getPaddingLeft()) * 2;
            if ((isLayoutLtr && x >= getWidth() - iconWidth) || (!isLayoutLtr && x <= iconWidth)) {
                // Calling performClick on release lets the view's click handling and accessibility
                // events still fire for touches on the label.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Label touches never reach EditText's own handling, so they do not place the
                // cursor.
                return gestureDetector.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * An invalid value clears the field instead of keeping the old text. setText also triggers the
     * text watcher, which picks the same label.
     */
    public void setSsid(String ssid) {
        if (SsidUtils.isValidSsid(ssid)) {
            setText(ssid);
            showChangeIcon();
        } else {
            setText(null);
            showAddIcon();
        }
    }

    public void setSsidOnClickListener(View.OnClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }
}
