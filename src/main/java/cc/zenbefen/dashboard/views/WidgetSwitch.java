/*
 * Draws and drives a toggle switch: a rounded track with a circular thumb, exposed as Checkable.
 * onTouchEvent handles parent interception and the release after a drag, then hands each event to
 * a gesture detector. On the thumb, scrolls drag it and fast flings flip it; a tap anywhere
 * toggles. trackRect and thumbRect are rebuilt on measure and on layout changes. Changes of
 * checked state slide the thumb and blend the track colour together. Colours come from ThemeColor
 * light/dark pairs chosen by night mode. The gesture detector is only created in
 * onAttachedToWindow.
 */
package cc.zenbefen.dashboard.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import app.util2.DeviceUtils;

import cc.zenbefen.model.core.widget.ThemeColor;

public final class WidgetSwitch extends View implements Checkable {

    @Override
    public boolean isChecked() {
        return checked;
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF thumbRect = new RectF();
    private final RectF trackRect = new RectF();

    /**
     * Resolved ARGB track colours for each state, set by applyColors.
     */
    private int offColor;
    private int onColor;

    private boolean checked = false;
    /**
     * Set on each onDown when the press starts on the thumb; onTouchEvent reads it on release to
     * settle the thumb.
     */
    private boolean dragging = false;
    /**
     * Checked state at the start of the gesture, compared on release to decide whether to notify.
     */
    private boolean wasChecked = false;

    private float cornerRadius = 0;
    /**
     * 3 dp in pixels. It is the gap between thumb and track and also the shadow radius.
     */
    private float thumbInset = 0;

    private Runnable checkChangeRunnable;
    private GestureDetectorCompat gestureHelper;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Per-gesture flag. Tap and fling clear it, so one gesture flips the switch by fling at
        // most once.
        private boolean touchOnThumb = false;

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            if (touchOnThumb) {
                // Only flings faster than 800 px/s that started on the thumb count. Rightward
                // means checked. Example: velocityX -1200 gives next = false, and nothing happens
                // if the switch is already off.
                if (Math.abs(velocityX) > 800) {
                    touchOnThumb = false;
                    boolean next = velocityX > 0;
                    if (isChecked() != next) {
                        checked = next;
                        animateToCheckedState(true);
                        notifyCheckedChanged();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // onSingleTapUp only fires when no scroll occurred; the tap may be anywhere on the
            // view.
            touchOnThumb = false;
            checked = !checked;
            animateToCheckedState(true);
            notifyCheckedChanged();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            wasChecked = checked;
            dragging = isTouchOnThumb(event);
            touchOnThumb = dragging;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (touchOnThumb) {
                // New left is the current left minus the scroll distance, clamped between the off
                // and on positions. Example: track 0..120, inset 6, thumb width 48 gives off 6 and
                // on 66. A left of 30 with distanceX -50 yields 80, which clamps to 66.
                float position = Math.min(
                        Math.max(thumbRect.left - distanceX, getNotSelectedPositionX()),
                        getSelectedPositionX());

                thumbRect.offsetTo(position, thumbRect.top);
                // checked follows the thumb live while dragging, but the listener is only told on
                // release.
                updateCheckedFromPosition();
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public void onLongPress(MotionEvent event) {

        }
    };

    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            // Kept as a single instance so the runnable posted by setChecked can be removed in
            // onDetachedFromWindow.
            checkChangeRunnable = this::syncThumbToChecked;
        }
        return checkChangeRunnable;
    }

    private ValueAnimator.AnimatorUpdateListener positionUpdateListener;
    private ValueAnimator.AnimatorUpdateListener backgroundUpdateListener;

    private ValueAnimator positionAnimator;
    private ValueAnimator colorAnimator;
    private AnimatorSet animatorSet;

    /**
     * Left edge of the thumb in the off state; the method below gives the on state.
     */
    private float getNotSelectedPositionX() {
        return trackRect.left + thumbInset;
    }

    private float getSelectedPositionX() {
        return trackRect.right - thumbRect.width() - thumbInset;
    }

    private void notifyCheckedChanged() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(WidgetSwitch buttonView, boolean isChecked);
    }

    private void initPaints(Context context) {
        this.thumbInset = DeviceUtils.dpToPxInt(3.0F, context);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);
        // Soft shadow whose radius equals the inset, shifted 4 px down.
        thumbPaint.setShadowLayer(thumbInset, 0, 4, 0x1a000000);
    }

    public WidgetSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public WidgetSwitch(Context context) {
        super(context);
        initPaints(context);
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        return thumbRect.contains(event.getX(), event.getY());
    }

    private void onPositionAnimated(ValueAnimator animation) {
        thumbRect.offsetTo((float) animation.getAnimatedValue(), thumbRect.top);
        invalidate();
    }

    private void onColorAnimated(ValueAnimator animation) {
        trackPaint.setColor((int) animation.getAnimatedValue());
        invalidate();
    }

    /**
     * manually chooses the short duration (tap, fling) over the medium one (toggle, drag release).
     */
    private void animateToCheckedState(boolean manually) {
        // Stops the running animation and detaches old listeners so they no longer move the thumb
        // or tint the track.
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
            // Both animators start from the current thumb position and track colour, so an
            // interrupted animation continues from where it stopped.
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getSelectedPositionX());
            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), onColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getNotSelectedPositionX());
            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), offColor);
        }

        animatorSet = new AnimatorSet();
        positionAnimator.addUpdateListener(getAnimatorUpdateListener());
        if (colorAnimator != null) {
            colorAnimator.addUpdateListener(getBackgroundUpdateListener());
            animatorSet.playTogether(positionAnimator, colorAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        int duration = manually
            ? getResources().getInteger(android.R.integer.config_shortAnimTime)
            : getResources().getInteger(android.R.integer.config_mediumAnimTime);

        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Geometry is recomputed on every measure so the drawn rects match the measured size.
        layoutTrackAndThumb(getMeasuredWidth(), getMeasuredHeight());
    }

    private void layoutTrackAndThumb(int width, int height) {
        // Track height is capped at two thirds of the width. Example: 60 x 60 gives a track of 40
        // with top 10, and a thumb diameter of 40 - 2 * inset.
        int trackHeight = Math.min(height, (2 * width) / 3);
        int trackTop = (height - trackHeight) / 2;
        int trackHorizontalPadding = 0;

        int thumbSize = trackHeight;
        trackRect.set(
                trackHorizontalPadding,
                trackTop,
                width - trackHorizontalPadding,
                trackTop + trackHeight);

        cornerRadius = (float) trackHeight / 2;

        // getSelectedPositionX reads thumbRect's width before it is reset below, so this start X
        // uses the previous thumb size.
        float startX = isChecked()
                ? getSelectedPositionX()
                : getNotSelectedPositionX();

        thumbRect.set(
                startX,
                trackRect.top + thumbInset,
                startX + thumbSize - 2 * thumbInset,
                trackRect.bottom - thumbInset);

        invalidate();
    }

    /**
     * Jumps the thumb to its end position without animation.
     */
    private void syncThumbToChecked() {
        if (checked) {
            thumbRect.offsetTo(getSelectedPositionX(), thumbRect.top);
        } else {
            thumbRect.offsetTo(getNotSelectedPositionX(), thumbRect.top);
        }
        invalidate();
    }

    private void applyColors(int thumbColor, int onColor, int offColor) {
        this.offColor = offColor;
        this.onColor = onColor;

        thumbPaint.setColor(thumbColor);
        // Track colour is applied immediately to match the current state.
        trackPaint.setColor(isChecked() ? onColor : offColor);
        invalidate();
    }

    private void updateCheckedFromPosition() {
        // The switch counts as on once the thumb centre passes the track centre.
        checked = thumbRect.centerX() > trackRect.centerX();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first so the background sits under the track and thumb.
        super.draw(canvas);

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRect.width() / 2, thumbPaint);
    }

    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        if (positionUpdateListener == null) {
            positionUpdateListener = this::onPositionAnimated;
        }
        return positionUpdateListener;
    }

    public ValueAnimator.AnimatorUpdateListener getBackgroundUpdateListener() {
        if (backgroundUpdateListener == null) {
            backgroundUpdateListener = this::onColorAnimated;
        }
        return backgroundUpdateListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated on every attach, delivering callbacks through a main-looper handler.
        gestureHelper = new GestureDetectorCompat(getContext(),
                gestureListener,
                new Handler(Looper.getMainLooper()));
        // Long press is disabled so holding the thumb does not interrupt a drag or tap.
        gestureHelper.setIsLongpressEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a syncThumbToChecked call that setChecked may have posted before measurement.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only rebuilt when bounds changed. The sync afterwards moves the thumb using its new
        // width.
        if (changed) {
            layoutTrackAndThumb(right - left, bottom - top);
            syncThumbToChecked();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThumb(event)) {
                    // Stops a scrolling parent from taking over a drag that starts on the thumb.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // After a thumb drag, the thumb settles toward the state set by its position. The
                // listener is notified only if that differs from the state at press time.
                if (dragging) {
                    animateToCheckedState(false);

                    if (wasChecked != checked) {
                        notifyCheckedChanged();
                    }
                }
                break;
        }
        return gestureHelper.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        trackPaint.setColor(isChecked() ? onColor : offColor);

        // Before the first measure the end positions are unknown, so the thumb sync is posted to
        // run later.
        if (getMeasuredWidth() > 0) {
            syncThumbToChecked();
        } else {
            post(getCheckChange());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Unlike setChecked, this notifies the listener and animates.
        checked = !checked;
        animateToCheckedState(false);
        notifyCheckedChanged();
    }

    /**
     * Default colours stay in place until setThemeColors supplies real ones.
     */
    private ThemeColor offColorTheme = new ThemeColor();
    private ThemeColor onColorTheme = new ThemeColor();
    private ThemeColor thumbColorTheme = new ThemeColor();

    public void setThemeColors(ThemeColor offColor, ThemeColor onColor, ThemeColor thumbColor) {
        this.offColorTheme = offColor;
        this.onColorTheme = onColor;
        this.thumbColorTheme = thumbColor;

        // Night mode selects the dark variant of each theme colour.
        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            applyColors(thumbColor.getDarkColor(), onColor.getDarkColor(), offColor.getDarkColor());
        } else {
            applyColors(thumbColor.getLightColor(), onColor.getLightColor(), offColor.getLightColor());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-resolves colours from the stored themes so a change of night mode recolours the
        // switch.
        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            applyColors(thumbColorTheme.getDarkColor(), onColorTheme.getDarkColor(), offColorTheme.getDarkColor());
        } else {
            applyColors(thumbColorTheme.getLightColor(), onColorTheme.getLightColor(), offColorTheme.getLightColor());
        }
    }
}
