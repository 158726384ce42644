/*
 * Number input field with a minus icon and a plus icon at its two ends. A finger lifted within 48
 * dp of an end steps the value down or up by step, clamps it to the range when a forced range is
 * set, notifies the value listener, and dims the tapped icon for 200 ms. The icons are tinted with
 * the theme's primary color and placed so that minus is on the left and plus on the right in both
 * layout directions.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;

import icons.DrawableResources;

import app.util2.DeviceUtils;
/**
 * EditText that provides input ability for numbers.
 * Shows plus and minus icons. Handles click on its width edges.
 *
 */
public class StepNumberInputEditText extends NumberInputEditText {

    private Drawable plusDrawable;
    private Drawable minusDrawable;

    /**
     * Width in pixels of the touch zone at each end, set to 48 dp in initDrawables.
     */
    private int buttonWidth;
    /**
     * Amount added or subtracted per tap; defaults to 1.
     */
    private float step;

    /**
     * Both runnables are created lazily and then reused, so every postDelayed gets the same
     * instance.
     */
    private Runnable plusAlphaBack;
    private Runnable minusAlphaBack;

    public StepNumberInputEditText(Context context) {
        super(context);

        this.step = 1;
    }

    public StepNumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.step = 1;
    }

    protected void changeValue(boolean plus) {
        float val;

        if (plus) {
            val = getValue() + step;
        } else {
            val = getValue() - step;
        }

        // Example: value 9.5, step 1, max 10, plus gives 10.5, which is clamped to 10; without a
        // forced range 10.5 is kept.
        if (isForcedRange()) {
            val = Math.min(getMaxValue(), Math.max(val, getMinValue()));
        }

        setValue(val);

        // The listener receives getValue() as read back after setValue, not the local val.
        NumberEditText.OnValueChangedListener listener = getOnValueChangedListener();
        if (listener != null) {
            listener.onValueChanged(this, getValue());
        }
    }

    protected void initDrawables() {
        Context context = getContext();
        // mutate() gives this view its own drawable state, so the color filter and alpha changes
        // below do not spread to other users of the same resource.
        plusDrawable = ContextCompat.getDrawable(context, DrawableResources.ic_plus).mutate();
        minusDrawable = ContextCompat.getDrawable(context, DrawableResources.ic_minus).mutate();

        // 8 dp serves both as the horizontal padding and as the gap between the icons and the
        // text.
        int padding = DeviceUtils.dpToPx(8, context);
        setCompoundDrawablePadding(padding);
        setPaddingRelative(padding, getPaddingTop(), padding, getPaddingBottom());

        buttonWidth = DeviceUtils.dpToPx(48, context);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Tinting and placement are redone only when appTheme.isSame reports a different theme
        // name; super.applyTheme runs afterwards in either case.
        if (!appTheme.isSame(getThemeName())) {
            int color = appTheme.getPrimaryColor();
            plusDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            minusDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // Relative drawables go at start and end; in right-to-left layouts start is the right
            // edge, so plus is put at start to keep minus on the left and plus on the right, which
            // matches the touch zones below.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(plusDrawable, null, minusDrawable, null);
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(minusDrawable, null, plusDrawable, null);
            }
        }

        super.applyTheme(appTheme);
    }

    public Runnable getMinusAlphaBack() {
        if (minusAlphaBack == null) {
            minusAlphaBack = new Runnable() {
                @Override
                public void run() {
                    minusDrawable.setAlpha(255);
                }
            };
        }
        return minusAlphaBack;
    }

    public Runnable getPlusAlphaBack() {
        if (plusAlphaBack == null) {
            plusAlphaBack = new Runnable() {
                @Override
                public void run() {
                    plusDrawable.setAlpha(255);
                }
            };
        }
        return plusAlphaBack;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        // Only the finger-up event is checked. Example: width 600 px and buttonWidth 144 px: x
        // below 144 steps down, x above 456 steps up, and anything between is passed on unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) motionEvent.getX();
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                if (x > getWidth() - buttonWidth) {
                    changeValue(true);
                    // The event is turned into a cancel before it reaches super.onTouchEvent, so
                    // the parent handles this gesture as a cancelled one.
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    // The icon drops to alpha 130 of 255, and the runnable restores 255 after 200
                    // ms.
                    plusDrawable.setAlpha(130);
                    postDelayed(getPlusAlphaBack(), 200);
                } else if (x < buttonWidth) {
                    changeValue(false);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    minusDrawable.setAlpha(130);
                    postDelayed(getMinusAlphaBack(), 200);
                }
            } else {
                if (x < buttonWidth) {
                    changeValue(false);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    minusDrawable.setAlpha(130);
                    postDelayed(getMinusAlphaBack(), 200);
                } else if (x > getWidth() - buttonWidth) {
                    changeValue(true);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    plusDrawable.setAlpha(130);
                    postDelayed(getPlusAlphaBack(), 200);
                }
            }
        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void init() {
        // The drawables and padding are set up before the parent's init runs.
        initDrawables();
        super.init();
    }

    /**
     * No check on the value; a step of 0 leaves the value unchanged on every tap.
     */
    public void setStep(float step) {
        this.step = step;
    }

}
