/*
 * Shows a value on a GaugeProgressDrawable set as the view's background, turning the value into a
 * filled sweep angle and animating between angles. setMin, setMax and setRange keep the range here
 * and pass it on for the labels, while setProgress and setProgressWithAnimation clamp the value
 * into the range, convert it, and either animate the sweep or set it at once; the update listener
 * feeds each animated angle to the drawable. The progress arc takes the text color, and
 * setWidgetSize only forwards to the drawable.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView;
import cc.zenbefen.model.core.widget.ThemeColor;

public class GaugeView extends WidgetZenbefenMaterialTextView {

    private double min;
    private double max;
    /**
     * Double.MIN_VALUE, the smallest positive double, marks progress as unset; setMin and setRange
     * replace it with min, and while it remains, applyProgress draws an empty gauge.
     */
    private double progress = Double.MIN_VALUE;
    private GaugeProgressDrawable progressDrawable;

    private float progressSweepAngle;
    private ValueAnimator animator;

    @Override
    public boolean isWrapHeight() {
        return true;
    }

    private int maxAnimationDuration;

    public GaugeView(Context context) {
        super(context);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        setGravity(Gravity.CENTER);

        // Default cap on animation length, replaceable through setMaxAnimationDuration.
        maxAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        progressDrawable = new GaugeProgressDrawable(context);
        setBackground(progressDrawable);
    }

    @Override
    protected void applyTextColor(@ColorInt int color) {
        super.applyTextColor(color);
        progressDrawable.setProgressColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Padding is a sixth of the width on each side and an eighth of the height at top and
            // bottom, so 240 by 160 gives 40 and 20.
            int w = (right - left) / 6;
            int h = (bottom - top) / 8;
            setPaddingRelative(w, h, w, h);
        }
    }

    public void setColor(ThemeColor themeColor) {
        setDualTextColors(themeColor.getLightColor(), themeColor.getDarkColor());
    }

    /**
     * Only the range and label change here; the sweep is recomputed at the next setProgress.
     */
    public void setMax(double max) {
        this.max = max;
        progressDrawable.setMax(max);
    }

    public void setMaxAnimationDuration(int duration) {
        this.maxAnimationDuration = duration;
    }

    public void setMin(double min) {
        this.min = min;
        progressDrawable.setMin(min);
        if (Double.compare(progress, Double.MIN_VALUE) == 0) {
            progress = min;
        }
    }

    public void setProgress(double progress) {
        setProgressWithAnimation(progress, true);
    }

    public void setProgressWithAnimation(double progress, boolean useAnimation) {
        this.progress = progress;
        applyProgress(useAnimation);
    }

    private long animationEndTime = -1;

    private void applyProgress(boolean useAnimation) {
        cancelAnimation();

        // A zero-width range has no angle to compute, so it is drawn like unset progress.
        if (max == min || Double.compare(progress, Double.MIN_VALUE) == 0) {
            progressSweepAngle = 0;
            progressDrawable.setProgressSweepAngle(0);
            return;
        }

        // Progress outside the range is clamped to the nearest bound.
        if (min < max) {
            if (progress < min) {
                progress = min;
            } else if (progress > max) {
                progress = max;
            }
        } else if (min > max) {//handling inverted widget case
            if (progress > min) {
                progress = min;
            } else if (progress < max) {
                progress = max;
            }
        }

        // Min 0, max 100 and progress 25 give 65 degrees; the inverted min 100, max 0 and progress
        // 75 also give 65, since both differences are negative.
        final float realAngle = (float) Math.abs(GaugeProgressDrawable.SWEEP_ANGLE * (progress - min) / (max - min));

        if (progressSweepAngle != realAngle) {
            if (useAnimation) {
                // cancelAnimation has already stopped the earlier animator at its last value, so a
                // new target arriving mid-animation jumps straight to the final angle.
                if (System.currentTimeMillis() < animationEndTime) { //previous animation still in progress
                    animationEndTime = -1;
                    progressSweepAngle = realAngle;
                    progressDrawable.setProgressSweepAngle(realAngle);
                } else {
                    // The duration is 4 ms per degree, so a 65° move takes 260 ms before the cap.
                    //limiting max animation duration to avoid too long animation cases
                    int duration = Math.min(maxAnimationDuration, (int) (Math.abs(realAngle - progressSweepAngle) * 4));
                    animationEndTime = System.currentTimeMillis() + duration;
                    animator = ValueAnimator.ofFloat(progressSweepAngle, realAngle);
                    animator.addUpdateListener(animatorUpdateListener);
                    animator.setDuration(duration);
                    animator.start();
                }
            } else {
                animationEndTime = -1;
                progressSweepAngle = realAngle;
                progressDrawable.setProgressSweepAngle(progressSweepAngle);
            }
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            // The listener is removed before cancel, so the old animator sends no further angles
            // to the drawable.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progressSweepAngle = (Float) animation.getAnimatedValue();
            progressDrawable.setProgressSweepAngle(progressSweepAngle);
        }
    };

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;

        progressDrawable.setRange(min, max);

        if (Double.compare(progress, Double.MIN_VALUE) == 0) {
            progress = min;
        }
    }

    public void setWidgetSize(int lastWidth, int lastHeight, int minWidth, int minHeight) {
        progressDrawable.setWidgetSize(lastWidth, lastHeight, minWidth, minHeight);
    }
}
