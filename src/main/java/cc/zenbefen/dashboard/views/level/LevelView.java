/*
 * Shows a numeric value against a maximum as a bar: a GradientDrawable track with a
 * LevelProgressDrawable fill on top, combined in a LayerDrawable set as the image. The raw
 * progress and max are kept as doubles and converted to a whole percentage by percentOf.
 * displayedProgress is the percentage currently on screen, moved towards the target by a
 * ValueAnimator or set at once. Orientation and flip choose the fill's gravity, and corners use
 * either a style default or, in pill mode, half the view's size, recomputed on each layout.
 */
package cc.zenbefen.dashboard.views.level;

import app.resources2.AttrIds;
import app.resources2.StyleAttrs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.widget.ThemeColor;

import app.util2.DeviceUtils;

public class LevelView extends androidx.appcompat.widget.AppCompatImageView {

    private GradientDrawable backgroundDrawable;
    private LevelProgressDrawable progressDrawable;
    private LayerDrawable layerDrawable;

    private int defaultCornerRadius;

    private double progress;
    private double max;

    private boolean flipped = false;

    private int orientation = LinearLayout.VERTICAL;
    private ValueAnimator animator;
    /**
     * The percentage last sent to the fill, and the start value for the next animation.
     */
    private int displayedProgress = 0;
    private int maxAnimationDuration = 400;

    /**
     * Forwards each animated percentage to the fill; one instance is shared by every animator so
     * it can be removed on cancel.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            displayedProgress = (int) valueAnimator.getAnimatedValue();
            progressDrawable.setProgressPercent(displayedProgress);
        }
    };

    public LevelView(Context context) {
        super(context);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Values beyond max give 100; otherwise the result is value * 100 / max, truncated, so 30 of
     * 120 gives 25. For a negative max the comparison flips, so -25 of -50 gives 50. With max 0, a
     * positive value gives 100 and 0 gives 0, because NaN casts to 0. A negative value against a
     * positive max gives a negative result, which the fill clamps to 0.
     */
    private static int percentOf(double value, double max) {
        if (max < 0) {
            if (value < max) {
                return 100;
            }
        } else if (value > max) {
            return 100;
        }
        return (int) ((value * 100.0d) / max);
    }

    private void applyGravity() {
        final int gravity;
        if (orientation == LinearLayout.VERTICAL) {
            gravity = flipped ? Gravity.END : Gravity.START;
        } else {
            gravity = flipped ? Gravity.TOP : Gravity.BOTTOM;
        }

        progressDrawable.setGravity(gravity);
        progressDrawable.setLeftToRight(getLayoutDirection() == LAYOUT_DIRECTION_LTR);

        // Re-aims the fill at the current percentage after the gravity change.
        updateProgress();
    }

    private void updateCornerRadius(int width, int height) {
        final float cornerRadius;
        if (orientation == 2) {
            cornerRadius = width / 2f;
        } else {
            cornerRadius = height / 2f;
        }

        progressDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setCornerRadius(cornerRadius);
    }

    private void animateTo(int target) {
        cancelAnimation();

        // Allows 40 ms per percentage point, capped: going from 10 to 15 takes 200 ms, and 10 to
        // 30 would take 800 ms but is capped at 400 by default. A zero duration, from an unchanged
        // target or a cap of 0, sets the fill directly.
        final int defaultDuration = Math.abs(target - displayedProgress) * 40;
        final int duration = Math.min(maxAnimationDuration, defaultDuration);

        if (duration > 0) {
            animator = ValueAnimator.ofInt(displayedProgress, target);
            animator.addUpdateListener(updateListener);
            animator.setDuration(duration);
            animator.start();
        } else {
            progressDrawable.setProgressPercent(target);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            // The listener is removed first so the old animator stops writing displayedProgress,
            // which keeps the value it reached as the start for the next animation.
            animator.removeUpdateListener(updateListener);
            animator.cancel();
        }
    }

    protected void init(Context context) {
        progressDrawable = new LevelProgressDrawable();
        backgroundDrawable = new GradientDrawable();

        final TypedValue textAppearance = new TypedValue();
        // The corner radius comes from the style that the theme's level attribute points to,
        // defaulting to 0.
        context.getTheme().resolveAttribute(AttrIds.levelStyle, textAppearance, true);

        final TypedArray a = context.obtainStyledAttributes(textAppearance.resourceId,
                StyleAttrs.levelStyleable);

        defaultCornerRadius = a.getDimensionPixelSize(StyleAttrs.cornerRadiusAttr, 0);
        a.recycle();

        progressDrawable.setCornerRadius(defaultCornerRadius);
        backgroundDrawable.setCornerRadius(defaultCornerRadius);
        // The background is the lower layer, and the fill is drawn over it.
        layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
        setImageDrawable(layerDrawable);
    }

    public double getMax() {
        return max;
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public double getProgress() {
        return progress;
    }

    public void setColors(ThemeColor progressColor, ThemeColor backgroundColor) {
        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            progressDrawable.setColor(progressColor.getDarkColor());
            // The track colour is drawn opaque and its alpha is applied to the drawable instead,
            // so the colour's alpha sets the track's overall transparency.
            backgroundDrawable.setColor(ColorUtils.setAlphaComponent(backgroundColor.getDarkColor(), 255)); //ignoring alpha hex-digits
            backgroundDrawable.setAlpha(Color.alpha(backgroundColor.getDarkColor()));
        } else {
            progressDrawable.setColor(progressColor.getLightColor());
            backgroundDrawable.setColor(ColorUtils.setAlphaComponent(backgroundColor.getLightColor(), 255)); //ignoring alpha hex-digits
            backgroundDrawable.setAlpha(Color.alpha(backgroundColor.getLightColor()));
        }
    }

    /**
     * Animated updates go through updateProgress; otherwise any running animation stops and the
     * fill jumps to the new percentage.
     */
    public void applyProgress(double progress, boolean animate) {
        this.progress = progress;
        if (animate) {
            updateProgress();
        } else {
            cancelAnimation();
            this.displayedProgress = percentOf(progress, max);
            progressDrawable.setProgressPercent(displayedProgress);
        }
    }

    protected void updateProgress() {
        // Before the view has a width there is nothing to animate; onLayout sets the percentage
        // once the view is laid out.
        if (getWidth() != 0) {
            animateTo(percentOf(progress, max));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any animation and shows the final percentage, so the bar is not left part-way.
        cancelAnimation();
        this.displayedProgress = percentOf(progress, max);
        progressDrawable.setProgressPercent(displayedProgress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new position or size shows the target percentage at once, without animation.
        if (changed) {
            this.displayedProgress = percentOf(progress, max);
            progressDrawable.setProgressPercent(displayedProgress);
        }

        // Pill mode recomputes the radius from the measured size on every layout.
        if (cornerRadiusPill) {
            updateCornerRadius(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setColor(ThemeColor color) {
        if (DeviceUtils.isNightMode(getResources().getConfiguration())) {
            progressDrawable.setColor(color.getDarkColor());
            backgroundDrawable.setColor(color.getDarkColor());
        } else {
            progressDrawable.setColor(color.getLightColor());
            backgroundDrawable.setColor(color.getLightColor());
        }
        // The track uses the fill colour at 80 of 255 alpha, so it shows as a faint version of the
        // fill.
        backgroundDrawable.setAlpha(80);
    }

    private boolean cornerRadiusPill = false;

    /**
     * If pill mode is enabled before measuring, the sizes are 0 and the radius stays 0 until the
     * next layout recomputes it.
     */
    public void setCornerRadiusPillEnabled(boolean enabled) {
        if (enabled) {
            this.cornerRadiusPill = true;
            updateCornerRadius(getMeasuredWidth(), getMeasuredHeight());
        } else {
            this.cornerRadiusPill = false;
            progressDrawable.setCornerRadius(defaultCornerRadius);
            backgroundDrawable.setCornerRadius(defaultCornerRadius);
        }
    }

    public void setFlipped(boolean flipped) {
        if (this.flipped && flipped) {
            return;
        }
        this.flipped = flipped;
        applyGravity();
        setImageDrawable(layerDrawable);
    }

    public void setMax(double max) {
        this.max = max;
        updateProgress();
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        // A negative value restores the 400 ms default, and 0 makes every change jump.
        if (maxAnimationDuration < 0) {
            this.maxAnimationDuration = 400;
        } else {
            this.maxAnimationDuration = maxAnimationDuration;
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        applyGravity();
        setImageDrawable(layerDrawable);
    }

    /**
     * Always animated; call applyProgress with false to jump instead.
     */
    public void setProgress(double progress) {
        applyProgress(progress, true);
    }
}
