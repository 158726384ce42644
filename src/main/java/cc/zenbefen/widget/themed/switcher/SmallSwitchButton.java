/*
 * Draws a compact switch as a rounded track filling the view with a circular thumb on top.
 * onMeasure derives the geometry from the height, onLayout sizes the track, and the checked flag
 * decides the thumb's X and the track color. toggle animates between ends and notifies the
 * listener, while setCheckedNotFireChange jumps straight there and defers to a posted runnable if
 * the view is not measured yet. Touches reach toggle through a gesture detector, and colors come
 * from the theme unless setCheckedColor or an XML colorSource overrides the checked color.
 */
package cc.zenbefen.widget.themed.switcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.settings.SmallSwitchStyle;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.StyleableRes;

import f7.ThemeAware;
import f7.ThemeManager;

public final class SmallSwitchButton extends View implements Checkable, ThemeAware {

    private boolean checked;
    /**
     * Set by setCheckedColor; once true, applyTheme no longer overwrites checkedColor.
     */
    private boolean checkedColorSet;
    private Paint thumbPaint, trackPaint;
    /**
     * Thumb center X, written by updateThumb for jumps and by positionListener during animations.
     */
    private float thumbX;
    private float thumbY;
    private float thumbRadius;
    private int uncheckedColor;
    private int checkedColor;
    private float padding;
    private GestureDetectorCompat gestureDetector;
    private SmallSwitchCheckedListener checkedChangeListener;
    private String themeName;
    private float cornerRadius;
    /**
     * Created once by getCheckChange so the same instance can be removed on detach.
     */
    private Runnable checkChangeRunnable;

    private AnimatorSet animatorSet;
    private ValueAnimator positionAnimator, colorAnimator;
    /**
     * Detached from old animators before new ones start, so a cancelled animation cannot keep
     * moving the thumb.
     */
    private final ValueAnimator.AnimatorUpdateListener positionListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    private final ValueAnimator.AnimatorUpdateListener colorListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    trackPaint.setColor((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            };

    private final RectF trackRect = new RectF();

    /**
     * Optional source for the checked color read from XML; null falls back to the theme's colors.
     */
    private ColorSource colorSource;

    public SmallSwitchButton(Context context) {
        super(context);

        init(context);
    }

    public SmallSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 is the default when the attribute is absent; a non-negative value indexes
        // ColorSource.values(), so the XML values must follow the enum order.
        int switchColorAttr = -1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.SmallSwitchButton);
            switchColorAttr = ta.getInt(StyleableRes.SmallSwitchButton_colorSource, -1);
            ta.recycle();
        }

        if (switchColorAttr >= 0) {
            this.colorSource = ColorSource.values()[switchColorAttr];
        }

        init(context);
    }

    /**
     * Jumps the thumb to an end without animation, using thumbRadius from onMeasure and the
     * current width. Example: width 40, height 20, padding 2 gives thumbRadius 8, so checked X is
     * 40 - 8 - 2 = 30 and unchecked X is 8 + 2 = 10.
     */
    private void updateThumb() {
        if (checked) {
            trackPaint.setColor(checkedColor);
            thumbX = getWidth() - thumbRadius - padding;
        } else {
            trackPaint.setColor(uncheckedColor);
            thumbX = thumbRadius + padding;
        }
        invalidate();
    }

    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            checkChangeRunnable = () -> updateThumb();
        }
        return checkChangeRunnable;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        // A theme without a small-switch style uses its light or dark color for the thumb and the
        // widget separator color for the unchecked track.
        SmallSwitchStyle style = appTheme.widgetSettings.smallSwitch;

        if (style == null) {
            thumbPaint.setColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
            uncheckedColor = appTheme.parseColor(appTheme.widgetBox.getSeparatorColor(), appTheme.widgetBox.getSeparatorAlpha());
            // An explicit setCheckedColor wins; otherwise colorSource, if given, takes the checked
            // color from the theme.
            if (!checkedColorSet) {
                if (this.colorSource == null) {
                    this.checkedColor = appTheme.getPositiveColor();
                } else {
                    this.checkedColor = this.colorSource.getColor(appTheme);
                }
            }
        } else {
            thumbPaint.setColor(appTheme.parseColor(style.getThumbColor()));
            uncheckedColor = appTheme.parseColor(style.getBackgroundColor(), style.getBackgroundAlpha());
            if (!checkedColorSet) {
                if (this.colorSource == null) {
                    this.checkedColor = appTheme.parseColor(style.getSelectedColor(), style.getSelectedAlpha());
                } else {
                    this.checkedColor = this.colorSource.getColor(appTheme);
                }
            }
        }

        // Repaints the track for the current state; the thumb position is left alone.
        trackPaint.setColor(checked ? checkedColor : uncheckedColor);
    }

    protected void init(Context context) {
        setMinimumWidth(context.getResources().getDimensionPixelOffset(DimenRes.small_switch_min_width));
        setMinimumHeight(context.getResources().getDimensionPixelOffset(DimenRes.small_switch_min_height));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(0);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);
        // Gap between the track edge and the thumb; onMeasure also subtracts it from the thumb
        // radius.
        padding = getResources().getDimensionPixelSize(DimenRes.small_switch_thumb_padding);

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            // Suppresses repeated toggles from a single gesture
            private long lastToggle = 0;
            // Cleared in onDown, so each new gesture may toggle once.
            private boolean toggledInGesture;

            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                if (!toggledInGesture && lastToggle < System.currentTimeMillis()) {
                    toggledInGesture = true;
                    toggle();
                    // A drag sends many onScroll calls. After one toggle, further toggles in the
                    // same gesture, or within 100 ms, are ignored.
                    lastToggle = System.currentTimeMillis() + 100;
                }
                return true;
            }

            public boolean onDown(MotionEvent e) {
                // The detector's return value becomes onTouchEvent's, and returning true on down
                // is what keeps the rest of the gesture coming to this view.
                toggledInGesture = false;
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // Scroll, fling and tap share one guard, so a drag that ends in a fling still
                // toggles only once.
                if (!toggledInGesture && lastToggle < System.currentTimeMillis()) {
                    toggledInGesture = true;
                    toggle();
                    lastToggle = System.currentTimeMillis() + 100;
                }
                return true;
            }

            public boolean onSingleTapUp(MotionEvent ev) {
                if (!toggledInGesture && lastToggle < System.currentTimeMillis()) {
                    toggledInGesture = true;
                    toggle();
                    lastToggle = System.currentTimeMillis() + 100;
                }
                return true;
            }
        });

        applyTheme(ThemeManager.getInstance().getTheme());
    }

    protected void animateToChecked() {
        // Stops a running animation and detaches its listeners so it no longer writes thumbX or
        // the track color.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }

        // Both animators start from the current thumb position and track color, so reversing
        // mid-animation continues from where the thumb is; the end positions match updateThumb.
        if (checked) {
            positionAnimator = ValueAnimator.ofFloat(thumbX, getWidth() - thumbRadius - padding);
            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), checkedColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbX, thumbRadius + padding);
            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), uncheckedColor);
        }
        animatorSet = new AnimatorSet();
        positionAnimator.addUpdateListener(positionListener);
        if (colorAnimator != null) {
            colorAnimator.addUpdateListener(colorListener);
            animatorSet.playTogether(positionAnimator, colorAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        // The platform's short animation time applies to both animators.
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending deferred thumb update and stops animations so nothing keeps running for
        // a detached view.
        if (checkChangeRunnable != null) {
            removeCallbacks(checkChangeRunnable);
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track first, then thumb, so the circle is drawn on top.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Track in local coordinates, covering the whole view.
        trackRect.set(0, 0, right - left, bottom - top);

        // On a size change the thumb snaps to the end matching the checked flag.
        if (changed) {
            updateThumb();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The track ends become semicircles and the thumb is centered vertically, inset by
        // padding. getWidth() still holds the previous layout width here; onLayout repeats
        // updateThumb when the size changes.
        cornerRadius = getMeasuredHeight() / 2f;
        thumbRadius = cornerRadius - padding;
        thumbY = getMeasuredHeight() / 2f;

        updateThumb();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch consumes no touches; otherwise every event goes to the gesture
        // detector.
        if (!isEnabled()) {
            return false;
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is called even when the state did not change.
        setCheckedNotFireChange(checked);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setCheckedColor(int checkedColor) {
        // A repeat with the same color is skipped only after a color has been set once.
        if (!checkedColorSet || checkedColor != this.checkedColor) {
            this.checkedColorSet = true;
            this.checkedColor = checkedColor;
            if (checked) {
                trackPaint.setColor(checkedColor);
                invalidate();
            }
        }
    }

    public void setCheckedNotFireChange(boolean checked) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }
        this.checked = checked;
        // Before measurement the width and thumb radius are unknown, so the update is posted to
        // run later, reusing the one runnable.
        if (getMeasuredWidth() > 0) {
            updateThumb();
        } else {
            post(getCheckChange());
        }
    }

    public void setOnCheckedChangeListener(SmallSwitchCheckedListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setUncheckedColor(int uncheckedColor) {
        // Unlike setCheckedColor this is not kept: the next applyTheme with a different theme
        // replaces it.
        if (uncheckedColor != this.uncheckedColor) {
            this.uncheckedColor = uncheckedColor;
            if (!checked) {
                trackPaint.setColor(uncheckedColor);
                invalidate();
            }
        }
    }

    @Override
    public void toggle() {
        // Animates instead of jumping, then notifies the listener with the new state.
        checked = !checked;
        animateToChecked();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public interface SmallSwitchCheckedListener {
        void onCheckedChanged(SmallSwitchButton cb, boolean isChecked);
    }

}
