/*
 * Draws a two-state switch: a rounded track filled with the on or off color and a circular thumb
 * that rests at one end. onMeasure sizes the track and thumb, onLayout places the thumb for the
 * current state, and draw paints both. Each touch goes first through onTouchEvent, which handles
 * press and release, then to a GestureDetector whose callbacks toggle on tap, drag the thumb on
 * scroll and pick a side on fling. animateThumb moves the thumb and blends the track color toward
 * the checked state. Changes made by touch or toggle reach the listener, while setChecked changes
 * state silently.
 */
package cc.zenbefen.dashboard.views.switchwidget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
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
import cc.zenbefen.themes.styles.ShadowStyle;

import theming.ThemeAware;

import app.util2.DeviceUtils;
public final class SwitchWidgetView extends View implements Checkable, ThemeAware {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final RectF trackRect = new RectF();
    /**
     * Current state; drags update it live from the thumb position, so during a touch it can differ
     * from wasChecked.
     */
    private boolean checked = false;
    /**
     * Set in onDown when the touch lands on the thumb; on release onTouchEvent uses it to snap the
     * thumb and report a change.
     */
    private boolean pressed = false;
    /**
     * State at the start of the current touch, compared on release to decide whether to notify.
     */
    private boolean wasChecked = false;
    private OnCheckedChangeListener listener;
    private float cornerRadius = 0;
    /**
     * Gap in pixels between the thumb and the track edges, 3dp, set in setup.
     */
    private float thumbMargin = 0;
    /**
     * Created once by getCheckChange so the same instance can be removed in onDetachedFromWindow.
     */
    private Runnable checkChangeRunnable;
    private String themeName;
    private int offColor;
    private int onColor;
    private GestureDetectorCompat gestureDetector;
    private ValueAnimator positionAnimator;
    private ValueAnimator colorAnimator;
    private AnimatorSet animatorSet;
    /**
     * Cached so removeUpdateListener in onDetachedFromWindow gets the exact instance that
     * animateThumb added.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdateListener;
    private ValueAnimator.AnimatorUpdateListener colorUpdateListener;

    public SwitchWidgetView(Context context) {
        super(context);
        setup();
    }

    public SwitchWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            checkChangeRunnable = this::moveThumbToCheckedState;
        }
        return checkChangeRunnable;
    }

    /**
     * Thumb left edge when unchecked: one margin in from the track's left.
     */
    private float getNotSelectedPositionX() {
        return trackRect.left + thumbMargin;
    }

    /**
     * Thumb left edge when checked: one margin and one thumb width in from the track's right; a
     * track right of 60, thumb width 28 and margin 6 give 26.
     */
    private float getSelectedPositionX() {
        return trackRect.right - thumbRect.width() - thumbMargin;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        return thumbRect.contains(event.getX(), event.getY());
    }

    /**
     * Moves the thumb to the animator's current left edge, keeping its top.
     */
    private void updateThumbPosition(ValueAnimator valueAnimator) {
        thumbRect.offsetTo((float) valueAnimator.getAnimatedValue(), thumbRect.top);

        invalidate();
    }

    private void updateBackgroundColor(ValueAnimator valueAnimator) {
        backgroundPaint.setColor((int) valueAnimator.getAnimatedValue());
        invalidate();
    }

    /**
     * Puts the thumb at the end for the current state at once, with no animation.
     */
    private void moveThumbToCheckedState() {
        if (checked) {
            thumbRect.offsetTo(getSelectedPositionX(), thumbRect.top);
        } else {
            thumbRect.offsetTo(getNotSelectedPositionX(), thumbRect.top);
        }

        invalidate();
    }

    /**
     * The thumb centre past the track centre means checked: with a track from 0 to 60 and a
     * 28-wide thumb at left 20, the centre is 34, past 30, so checked becomes true.
     */
    private void updateCheckedFromPosition() {
        checked = thumbRect.centerX() > trackRect.centerX();
        invalidate();
    }

    /**
     * Applies a theme once per theme name. Only the track paint's fill style and current color are
     * reset here; the on and off colors come from the setters. The thumb paint takes the slider
     * handle's shadow style when the theme has one.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        if (themeName == null || !TextUtils.equals(appTheme.getName(), themeName)) {
            themeName = appTheme.getName();

            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(0);
            backgroundPaint.setColor(checked ? onColor : offColor);

            ShadowStyle shadowStyle = appTheme.getShadowStyle(appTheme.widget.slider.getHandleShadow());
            if (shadowStyle != null) {
                shadowStyle.applyToPaint(thumbPaint, appTheme, getContext());
            }
        }
    }

    /**
     * The track is drawn first so the thumb circle, with a radius of half the thumb width, lands
     * on top.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRect.width() / 2,
                thumbPaint);
    }

    /**
     * Returns one cached listener so the same instance can be added and later removed.
     */
    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        if (positionUpdateListener == null) {
            positionUpdateListener = valueAnimator -> updateThumbPosition(valueAnimator);
        }
        return positionUpdateListener;
    }

    public ValueAnimator.AnimatorUpdateListener getBackgroundUpdateListener() {
        if (colorUpdateListener == null) {
            colorUpdateListener = valueAnimator -> updateBackgroundColor(valueAnimator);
        }
        return colorUpdateListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Draws in a software layer, sets the thumb margin and builds the gesture detector with
     * long-press detection turned off.
     */
    protected void setup() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        thumbMargin = DeviceUtils.dpToPx(3f, getContext());

        gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.OnGestureListener() {

                    private boolean touchedThumb = false;

                    // Records the state before the gesture and whether it began on the thumb;
                    // returning true makes the detector follow the rest of the gesture.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        wasChecked = checked;
                        touchedThumb = pressed = isTouchOnThumb(e);
                        return true;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        touchedThumb = false;

                        checked = !checked;
                        animateThumb(true);
                        notifyListener();
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (touchedThumb) {
                            float newX = Math.min(Math.max(thumbRect.left - distanceX, getNotSelectedPositionX()), getSelectedPositionX());
                            thumbRect.offsetTo(newX, thumbRect.top);
                            updateCheckedFromPosition();
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // A mostly horizontal fling that began on the thumb picks the side it
                        // moved toward; the listener hears it only if the state really changes.
                        if (touchedThumb && Math.abs(velocityX) > Math.abs(velocityY)) {
                            touchedThumb = false;
                            boolean newChecked = e2.getX() > e1.getX();
                            if (isChecked() != newChecked) {
                                checked = newChecked;
                                animateThumb(true);
                                notifyListener();
                            }
                            return true;
                        }
                        return true;
                    }
                });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Stops posted work and animations so nothing updates the view after it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (checkChangeRunnable != null) {
            removeCallbacks(checkChangeRunnable);
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(getAnimatorUpdateListener());
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * onMeasure computed the checked start from the thumb width of the previous pass; re-placing
     * the thumb here uses the width it has just set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            moveThumbToCheckedState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Track height is two thirds of the width, capped at the available height and centred
        // vertically: width 60 and height 50 give a 40-high track from y 5 to 45 with corner
        // radius 20.
        int trackHeight = width * 2 / 3;
        if (trackHeight > height) {
            trackHeight = height;
        }

        int trackYPosition = (height - trackHeight) / 2;
        trackRect.set(0, trackYPosition, width, trackYPosition + trackHeight);
        cornerRadius = trackHeight / 2f;

        float startX;
        if (isChecked()) {
            startX = getSelectedPositionX();
        } else {
            startX = getNotSelectedPositionX();
        }

        float margin = thumbMargin;
        // The thumb is a square of trackHeight minus two margins, inset by the margin top and
        // bottom: with the 40-high track above and a 6 px margin it is 28 wide and spans y 11 to
        // 39.
        thumbRect.set(startX, trackRect.top + margin, startX + trackHeight - margin * 2, trackRect.bottom - margin);
    }

    /**
     * Handles press and release itself, then passes every event to the gesture detector and
     * returns its result; a disabled switch consumes nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Keep the parent from intercepting the gesture while the thumb is touched.
                boolean touchedThumb = isTouchOnThumb(event);
                if (touchedThumb) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // fall-through
            case MotionEvent.ACTION_CANCEL: {
                // Lets the parent intercept again. For touches that began on the thumb, the thumb
                // then snaps to the end for the current state, and the listener is told if the
                // state moved from wasChecked. This runs before the detector sees the release, so
                // a tap's onSingleTapUp then starts its own animation, which cancels this one.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (pressed) {
                    animateThumb(false);
                    if (wasChecked != checked) {
                        notifyListener();
                    }
                }
                break;
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Animates from the thumb's current left edge and the track's current color to the end and
     * color for the checked state. The old set is cancelled and the old animators lose their
     * listeners, so they cannot keep moving the thumb. Taps and flings use the short system
     * duration; release and toggle use the medium one.
     */
    protected void animateThumb(boolean shortDuration) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }

        if (checked) {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getSelectedPositionX());
            colorAnimator = ValueAnimator.ofArgb(backgroundPaint.getColor(), onColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getNotSelectedPositionX());
            colorAnimator = ValueAnimator.ofArgb(backgroundPaint.getColor(), offColor);
        }
        animatorSet = new AnimatorSet();
        positionAnimator.addUpdateListener(getAnimatorUpdateListener());
        if (colorAnimator != null) {
            colorAnimator.addUpdateListener(getBackgroundUpdateListener());
            animatorSet.playTogether(positionAnimator, colorAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        int duration = shortDuration ? getResources().getInteger(android.R.integer.config_shortAnimTime) :
                getResources().getInteger(android.R.integer.config_mediumAnimTime);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Sets state and color at once, without animation or notifying. Before the view is measured
     * the track is still empty, so the thumb move is posted to run later.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        backgroundPaint.setColor(checked ? onColor : offColor);
        if (getMeasuredWidth() > 0) {
            moveThumbToCheckedState();
        } else {
            post(getCheckChange());
        }
    }

    /**
     * Stores the off color and repaints only when the switch is currently off.
     */
    public void setOffBackgroundColor(int color) {
        this.offColor = color;
        if (!isChecked()) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    public void setOnBackgroundColor(int color) {
        this.onColor = color;
        if (isChecked()) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
    }

    /**
     * Flips the state, animates with the medium duration and notifies the listener.
     */
    @Override
    public void toggle() {
        checked = !checked;
        animateThumb(false);
        notifyListener();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchWidgetView switchWidget, boolean isChecked);
    }
}
