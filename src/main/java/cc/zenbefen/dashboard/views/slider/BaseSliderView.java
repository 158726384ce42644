package cc.zenbefen.dashboard.views.slider;

import resources.DefaultStyleAttrs;
import app.resources2.StyleAttrs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.AttrIds;
import cc.zenbefen.dashboard.LayoutResIds;
import cc.zenbefen.dashboard.StyleIds;
import cc.zenbefen.model.core.widget.ThemeColor;

import app.util2.DeviceUtils;

import app.res3.StyleRes;

/**
 * Slider with a draggable thumb over a track whose filled part follows the thumb.
 */
public abstract class BaseSliderView extends FrameLayout {

    private final GradientDrawable trackDrawable;
    private final LayerDrawable layerDrawable;
    private final View thumb;
    private final HandleDrawable handleDrawable;
    /**
     * Used to animate the thumb to a new position.
     */
    private ObjectAnimator animator;
    /**
     * Called when the thumb animation is updated.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = this::onThumbAnimated;

    private final int thumbSize;
    private final int layerInset;
    private final int thumbRadius;
    private final int trackThickness;

    /**
     * Horizontal or vertical orientation.
     */
    private final int orientation;
    /**
     * Maximum position value.
     */
    private double max;
    /**
     * Current progress position.
     */
    private double progress;
    /**
     * Length in pixels along which the thumb can move (view size minus thumb size).
     */
    private int trackLength;
    /**
     * Whether the thumb is currently being dragged.
     */
    private boolean dragging;
    /**
     * If true the thumb snaps to the nearest whole value when released or tapped.
     */
    private boolean moveToNearest = false;
    /**
     * Callback to listen for slider events.
     */
    private SliderChangeListener listener;
    /**
     * Used to get touch events from the user.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * onDown returns true so the detector keeps receiving the gesture; scrolls drive the drag and
     * single taps move the thumb to the tap.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return handleScroll(BaseSliderView.this, e2);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return handleSingleTap(BaseSliderView.this, e);
        }
    };

    public BaseSliderView(Context context) {
        this(context, null);
    }

    public BaseSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, LayoutResIds.layoutRes);
    }

    public BaseSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrIds.sliderView, LayoutResIds.layoutRes, StyleIds.sliderView);
        this.orientation = typedArray.getInteger(AttrIds.sliderViewOrientation, ClipDrawable.HORIZONTAL);
        final boolean showThumb = typedArray.getBoolean(AttrIds.sliderViewInsetTrack, true);
        typedArray.recycle();

        // Padding is cleared because thumb and track positions are computed from the full view
        // size.
        setPaddingRelative(0, 0, 0, 0);

        final boolean horizontal = (orientation == ClipDrawable.HORIZONTAL);
        final TypedArray sliderAttributes = context.obtainStyledAttributes(attrs,
                StyleAttrs.slider, DefaultStyleAttrs.sliderStyle, StyleRes.defaultSlider);
        int trackColor = sliderAttributes.getColor(StyleAttrs.trackColor, Color.GRAY);
        int thickness = sliderAttributes.getDimensionPixelSize(StyleAttrs.trackHeight,
                DeviceUtils.dpToPxInt(6, context));
        int sizeDiff = sliderAttributes.getDimensionPixelSize(StyleAttrs.thumbInset,
                DeviceUtils.dpToPxInt(6, context));
        int handleColor = sliderAttributes.getColor(StyleAttrs.thumbColor, Color.WHITE);
        int handleThickness = sliderAttributes.getDimensionPixelSize(StyleAttrs.thumbRadius,
                DeviceUtils.dpToPxInt(6, context));
        int circleColor = sliderAttributes.getColor(StyleAttrs.thumbCircleColor, Color.BLUE);
        int padLayer = sliderAttributes.getDimensionPixelSize(StyleAttrs.thumbElevation,
                DeviceUtils.dpToPxInt(4, context));
        sliderAttributes.recycle();
        this.trackThickness = thickness;
        this.thumbSize = handleThickness * 2;
        this.thumbRadius = handleThickness;
        // When sliderViewInsetTrack is true, both track ends are inset by the larger of thumb
        // radius and elevation; otherwise the track spans the whole view.
        this.layerInset = showThumb ? Math.max(thumbRadius, padLayer) : 0;

        this.trackDrawable = new GradientDrawable();
        trackDrawable.setCornerRadius(trackThickness / 2f);
        // The empty part of the slider.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(trackThickness / 2f);
        backgroundDrawable.setColor(trackColor);
        // The filled part of the slider.
        Drawable progressDrawable = new ClipDrawable(trackDrawable,
                horizontal ? Gravity.START : Gravity.BOTTOM, orientation);
        // Layer 0 is the empty track and layer 1 the fill; onSizeChanged insets both by index.
        layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
        setBackground(layerDrawable);

        // Create and add the thumb to the slider.
        thumb = new View(context);
        thumb.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        // The handle's inner size is the thumb radius minus the thumb inset.
        handleDrawable = new HandleDrawable(handleThickness - sizeDiff);
        handleDrawable.setColor(handleColor);
        handleDrawable.setCircleColor(circleColor);
        thumb.setBackground(handleDrawable);
        // Elevation uses the same value as the track inset, and the background outline gives the
        // shadow the handle's shape.
        thumb.setZ(padLayer);
        LayoutParams layoutParams = new LayoutParams(thumbSize, thumbSize,
                horizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        addView(thumb, layoutParams);

        setMinimumWidth(thumbSize);
        setMinimumHeight(thumbSize);
    }

    public void setColor(ThemeColor color) {
        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            setColor(color.getDarkColor());
        } else {
            setColor(color.getColor());
        }
    }

    public void setColor(int color) {
        trackDrawable.setColor(color);
        handleDrawable.setCircleColor(color);
    }

    private static boolean handleScroll(final BaseSliderView view, final MotionEvent event) {
        return view.onDragTouch(event);
    }

    private static boolean handleSingleTap(final BaseSliderView view, final MotionEvent event) {
        return view.onReleaseTouch(event);
    }

    /**
     * Animates the thumb to the given property value.
     *
     * @param propertyName  The name of the property being updated, either "x" or "y".
     * @param toValue       The value to which the property should be animated.
     * @param fromDistance  The distance that the thumb should travel before completely reaching the
     *                      {@code toValue}. This is used to dynamically calculate the duration of the animation; the
     *                      animation takes longer when the thumb is travelling a further distance.
     */
    private void animateThumb(String propertyName, float toValue, float fromDistance) {
        cancelAnimation();

        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Duration scales with travel, e.g. a 400 ms base and half the track gives 200 ms; a drop
        // to zero only means the move is immediate.
        duration = (int) Math.abs(duration * fromDistance / trackLength);
        animator = ObjectAnimator.ofFloat(thumb, propertyName, toValue);
        // Keeps the fill level following the thumb on every animation frame.
        animator.addUpdateListener(updateListener);
        animator.setDuration(duration);
        animator.start();
    }

    private float getThumbX() {
        return thumb.getX();
    }

    private float getThumbY() {
        return thumb.getY();
    }

    /**
     * Returns true if the coordinates of the given event are inside the bounds of the thumb.
     * <p>
     * The thumb bounds are: [getThumbX, getThumbX + thumbSize] for the X-coordinate and
     * [getThumbY, getThumbY + thumbSize] for the Y-coordinate.
     */
    private boolean isThumbTouched(MotionEvent event) {
        // Only the coordinate along the track is checked; the edges are inclusive.
        boolean touched = false;
        if (orientation == ClipDrawable.HORIZONTAL) {
            int thumbLeft = (int) getThumbX();
            int thumbRight = thumbLeft + thumbSize;
            int touchX = (int) event.getX();
            if (touchX >= thumbLeft && touchX <= thumbRight) {
                touched = true;
            }
        } else {
            int thumbTop = (int) getThumbY();
            int thumbBottom = thumbTop + thumbSize;
            int touchY = (int) event.getY();
            if (touchY >= thumbTop && touchY <= thumbBottom) {
                touched = true;
            }
        }
        return touched;
    }

    /**
     * Called when the thumb animation is updated with a new value.
     * <p>
     * This triggers an update to the level of the slider because this class uses the position of
     * the thumb as part of the logic to set the level of the slider. So, when the thumb animation
     * updates, the slider (drawn by {@code layerDrawable}) should also update.
     */
    private void onThumbAnimated(ValueAnimator animation) {
        updateLevel();
    }

    /**
     * Called when the slider is dragged.
     */
    private boolean onDragTouch(final MotionEvent e) {
        if (dragging) {
            if (orientation == ClipDrawable.HORIZONTAL) {
                // Horizontally the touch x is shifted by thumbRadius, so the finger sits at the
                // thumb centre.
                int currentX = clampPixelX(((int) e.getX() - thumbRadius));
                // Disable animation if the thumb is being dragged.
                moveThumbX(currentX, false);
                progress = pixelToProgress(currentX);
            } else {
                int currentY = clampPixelY((int) e.getY());
                // Disable animation if the thumb is being dragged.
                moveThumbY(currentY, false);
                progress = pixelToProgress(currentY);
            }
            notifyProgressChanged();
        }
        return dragging;
    }

    /**
     * Called when the slider is released.
     */
    private boolean onReleaseTouch(final MotionEvent e) {
        // Handles a single tap: the thumb animates to the tapped point, and the listener gets both
        // a change and a release.
        if (moveToNearest) {
            if (orientation == ClipDrawable.HORIZONTAL) {
                int currentX = clampPixelX(((int) e.getX() - thumbRadius));
                progress = pixelToProgress(currentX);
                // Snaps to the nearest whole value before positioning the thumb.
                progress = Math.round(progress);
                int pixel = progressToPixelX(progress);
                moveThumbX(pixel, true);
                refresh();
            } else {
                int currentY = clampPixelY((int) e.getY());
                progress = pixelToProgress(currentY);
                progress = Math.round(progress);
                int pixel = progressToPixelY(progress);
                moveThumbY(pixel, true);
                refresh();
            }
        } else {
            if (orientation == ClipDrawable.HORIZONTAL) {
                int currentX = clampPixelX(((int) e.getX() - thumbRadius));
                moveThumbX(currentX, true);
                progress = pixelToProgress(currentX);
                refresh();
            } else {
                int currentY = clampPixelY((int) e.getY());
                moveThumbY(currentY, true);
                progress = pixelToProgress(currentY);
                refresh();
            }
        }

        if (listener != null) {
            listener.onSliderValueChanged(this, progress);
            // While dragging, the up branch of onTouchEvent reports the release.
            if (!dragging) {
                listener.onSliderReleased(this, progress);
            }
        }
        return true;
    }

    /**
     * Cancels the thumb animation if necessary.
     * <p>
     * It is necessary to cancel the animation while the user is interacting with the view. During
     * this time, the thumb's position should be changed immediately in response to user actions as
     * opposed to animating to a new position.
     */
    private void cancelAnimation() {
        if (animator != null) {
            // Detach the listener first, so the discarded animator can no longer drive
            // updateLevel.
            animator.removeUpdateListener(updateListener);
            animator.cancel();
        }
        animator = null;
    }

    /**
     * Sets the x position of the thumb.
     *
     * @param x A value between 0 and the range of the slider.
     */
    private void setThumbX(float x) {
        thumb.setX(x);
    }

    /**
     * Sets the y position of the thumb.
     *
     * @param y A value between 0 and the range of the slider.
     */
    private void setThumbY(float y) {
        thumb.setY(y);
    }

    /**
     * Valid value position is from 0 to {@link #trackLength}.
     */
    protected int clampPixelX(final int x) {
        if (x < 0) {
            return 0;
        }
        return Math.min(x, trackLength);
    }

    /**
     * Valid value position is from 0 to {@link #trackLength}.
     */
    protected int clampPixelY(final int y) {
        if (y < 0) {
            return 0;
        }
        return Math.min(y, trackLength);
    }

    protected void refresh() {
        updateLevel();
    }

    public double getMax() {
        return max;
    }

    public int getOrientation() {
        return orientation;
    }

    public double getProgress() {
        return progress;
    }

    public int getProgressPixelSize() {
        return trackLength;
    }

    /**
     * Converts a progress value to the thumb's x position using linear interpolation, assuming
     * that the progress range starts from 0.
     */
    protected int progressToPixelX(final double progress) {
        // When isRtl is true, x grows with progress; otherwise x is trackLength at 0 and 0 at max.
        // Example: trackLength 200, max 10, progress 2.5 gives 50 or 150. Values outside [0, max)
        // map to the matching end.
        if (DeviceUtils.isRtl(getContext())) {
            if (Double.compare(progress, 0.0) >= 0) {
                if (Double.compare(progress, max) < 0) {
                    if (max != 0f) {
                        return (int) (trackLength * progress / max);
                    }
                } else {
                    return trackLength;
                }
            } else {
                return 0;
            }
        } else {
            if (Double.compare(progress, 0.0) >= 0) {
                if (Double.compare(progress, max) < 0) {
                    if (max != 0f) {
                        return (int) (trackLength - trackLength * progress / max);
                    }
                } else {
                    return 0;
                }
            } else {
                return trackLength;
            }
        }
        return 0;
    }

    /**
     * Inverse of progressToPixelX/Y, capped at max; vertically pixel 0 is the top, which is max.
     */
    protected double pixelToProgress(final int pixel) {
        if (orientation == ClipDrawable.HORIZONTAL) {
            if (DeviceUtils.isRtl(getContext())) {
                return Math.min((pixel * max / trackLength), max);
            } else {
                return max - Math.min((pixel * max / trackLength), max);
            }
        } else {
            return Math.min(((trackLength - pixel) * max / trackLength), max);
        }
    }

    protected int progressToPixelY(final double progress) {
        if (Double.compare(progress, 0.0) >= 0) {
            if (Double.compare(progress, max) < 0) {
                if (max != 0f) {
                    // Example: trackLength 200, max 10, progress 2.5 gives 150.
                    return (int) ((max - progress) * trackLength / max);
                }
            } else {
                return 0;
            }
        } else {
            return trackLength;
        }
        return 0;
    }

    /**
     * Moves the thumb to the given x position, animated or immediately.
     */
    protected void moveThumbX(final int x, final boolean animation) {
        if (animation) {
            animateThumb("x", x, getThumbX() - x);
        } else {
            cancelAnimation();
            setThumbX(x);
            updateLevel();
        }
    }

    /**
     * Moves the thumb to the given y position, animated or immediately.
     */
    protected void moveThumbY(final int y, final boolean animation) {
        if (animation) {
            animateThumb("y", y, getThumbY() - y);
        } else {
            cancelAnimation();
            setThumbY(y);
            updateLevel();
        }
    }

    protected void notifyProgressChanged() {
        updateLevel();
        if (listener != null) {
            listener.onSliderValueChanged(this, progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on the main looper; onTouchEvent also creates it if a touch arrives first.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener,
                new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every touch is taken from the children, including the thumb, and handled
        // in onTouchEvent.
        return isEnabled();
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth,
                                 final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int inset;
        if (orientation == ClipDrawable.HORIZONTAL) {
            // The thumb's leading edge travels from 0 to trackLength, e.g. width 300 and thumbSize
            // 24 give 276.
            trackLength = width - thumbSize;
            // Centres the track across the view, e.g. height 48 and thickness 6 give an inset of
            // 21.
            inset = (height - trackThickness) / 2;
            layerDrawable.setLayerInset(0, layerInset, inset, layerInset, inset);
            layerDrawable.setLayerInset(1, layerInset, inset, layerInset, inset);
        } else {
            trackLength = height - thumbSize;
            inset = (width - trackThickness) / 2;
            layerDrawable.setLayerInset(0, inset, layerInset, inset, layerInset);
            layerDrawable.setLayerInset(1, inset, layerInset, inset, layerInset);
        }
        // Re-places the thumb for the new size; skipped while dragging or animating.
        setProgress(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener,
                    new Handler(Looper.getMainLooper()));
        }

        // Every event goes to the detector before the switch, and its result is what this method
        // returns.
        boolean result = gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A drag starts only when the press lands on the thumb; otherwise scrolls are
                // ignored and only taps move it.
                if (isThumbTouched(event)) {
                    dragging = true;
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (moveToNearest) {
                        // Rounds half up for non-negative progress, e.g. 3.5 to 4 and 3.49 to 3.
                        if (progress % 1.0 < 0.5) {
                            progress = Math.floor(progress);
                        } else {
                            progress = Math.ceil(progress);
                        }
                        if (orientation == ClipDrawable.HORIZONTAL) {
                            int pixel = progressToPixelX(progress);
                            moveThumbX(pixel, true);
                        } else {
                            int pixel = progressToPixelY(progress);
                            moveThumbY(pixel, true);
                        }
                    }

                    // Release is reported on both UP and CANCEL.
                    if (listener != null) {
                        listener.onSliderReleased(this, progress);
                    }

                    getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = false;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Fill level comes from the thumb position, e.g. trackLength 200 and thumb x 50 without RTL
     * gives 10000 * 150 / 200 = 7500. Before layout trackLength is 0, the level stays -1 and is
     * not applied.
     */
    protected void updateLevel() {
        int level = -1;
        if (trackLength != 0) {
            float scaledPosition;
            if (orientation == ClipDrawable.HORIZONTAL) {
                if (DeviceUtils.isRtl(getContext())) {
                    scaledPosition = 10000 * getThumbX();
                    level = (int) (scaledPosition / trackLength);
                } else {
                    scaledPosition = 10000 * (trackLength - getThumbX());
                    level = (int) (scaledPosition / trackLength);
                }
            } else {
                scaledPosition = 10000 * (trackLength - getThumbY());
                level = (int) (scaledPosition / trackLength);
            }
        }
        if (level >= 0) {
            layerDrawable.setLevel(level);
        }
        invalidate();
    }

    public void setMax(final double max) {
        this.max = max;
        // Re-places the thumb for the new range.
        setProgress(progress);
        refresh();
    }

    /**
     * If set to {@literal true}, the thumb snaps to the nearest whole value when released or
     * tapped.
     */
    public void setMoveToNearest(final boolean moveToNearest) {
        this.moveToNearest = moveToNearest;
    }

    public void setOnSliderChangedListener(final SliderChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(final double progress) {
        // Values set in code are dropped, not stored, while the user drags or the thumb animates,
        // so they do not fight the gesture.
        if (dragging || (animator != null && animator.isRunning())) {
            return;
        }

        this.progress = progress;
        cancelAnimation();
        if (orientation == ClipDrawable.HORIZONTAL) {
            int pixel = progressToPixelX(progress);
            setThumbX(pixel);
        } else {
            int pixel = progressToPixelY(progress);
            setThumbY(pixel);
        }
        refresh();
    }
}
