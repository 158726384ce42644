/*
 * A dashboard widget that shows a value text and an optional label over a background drawable,
 * which draws a radial progress arc. The min, max and progress setters all go through
 * updateProgressArc. It clamps progress into the range, turns it into an angle from 0 to 360 and
 * either sets that arc at once or animates it with a ValueAnimator. The animator's update listener
 * is shared, so every animation writes the same currentArc field. The font size calls switch the
 * value text's height constraint between match-constraint and wrap-content, and any running
 * animation is cancelled when the view is detached.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.binding3.WidgetTextBinding;
import app.grid.FontScale;
import app.util2.DeviceUtils;
import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.ThemeColor;

public class RadialGaugeView extends ConstraintLayout implements
        WidgetGridLayout.AutoSizeTextView {
    private final WidgetTextBinding binding;
    private final RadialGaugeProgressDrawable progressDrawable;
    private double max;
    private double min;
    /**
     * Wall-clock time at which the current arc animation should end, or -1 when no animation is in
     * flight.
     */
    private long animationEndTime;
    /**
     * Arc angle in degrees that is drawn now; animations start from it, so a new animation
     * continues from where the last one stopped.
     */
    private float currentArc;
    private int maxAnimationDuration;
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            currentArc = (Float) animation.getAnimatedValue();
            progressDrawable.setProgressArc(currentArc);
            RadialGaugeView.this.postInvalidate();
        }
    };
    private ValueAnimator progressAnimator;
    private final ConstraintSet constraintSet = new ConstraintSet();
    // Double.MIN_VALUE marks a progress that has not been set yet
    private double progress = Double.MIN_VALUE;

    public RadialGaugeView(final Context context) {
        this(context, null);
    }

    public RadialGaugeView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadialGaugeView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Placeholder bounds; min equal to the progress sentinel lets the later setMin(0) call
        // replace the unset progress.
        max = Double.MAX_VALUE;
        min = Double.MIN_VALUE;
        animationEndTime = -1;

        final var layoutInflater = LayoutInflater.from(context);
        binding = WidgetTextBinding.inflate(layoutInflater, this);
        binding.valueText.setLineSpacing(0f, 1f);

        // The duration cap defaults to the platform's medium animation time until
        // setMaxAnimationDuration changes it.
        maxAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        final int padding = DeviceUtils.dpToPxInt(8, getContext());
        setPaddingRelative(padding, padding, padding, padding);

        progressDrawable = new RadialGaugeProgressDrawable(context);
        setBackground(progressDrawable);

        // setMin(0) turns the unset progress into 0, and setMax(255) then gives a default range of
        // 0 to 255 with an arc of 0 degrees.
        setMin(0);
        setMax(255);
        // Clipping to the background outline keeps the children inside the drawable's shape.
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(true);
    }

    @Override
    public boolean isWrapHeight() {
        return true;
    }

    @Override
    public void setTextSizeMax(final float textSizeMax) {
        binding.valueText.setTextSizeMax(textSizeMax);
        // In AUTO mode the value text gets a match-constraint height, so its auto-sizing can fill
        // the space it is given.
        if (binding.valueText.getFontSize() == FontSize.AUTO) {
            constraintSet.clone(this);
            constraintSet.constrainHeight(binding.valueText.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.applyTo(this);
        }
    }

    @Override
    public int getFontFamilyId() {
        return binding.valueText.getFontFamilyId();
    }

    @Override
    public FontScale getFontSizeFactorHelper() {
        return binding.valueText.getFontSizeFactorHelper();
    }

    @Override
    public void setFontSizeFactorHelper(final FontScale fontScale) {
        binding.valueText.setFontSizeFactorHelper(fontScale);
    }

    @Override
    public Typeface getFontTypeface() {
        return binding.valueText.getFontTypeface();
    }

    public double getProgress() {
        return progress;
    }

    public String getThemeFont() {
        return binding.valueText.getThemeFont();
    }

    public void setFontSize(final FontSize fontSize) {
        // An unchanged size returns early, so the constraints are not cloned and re-applied.
        if (binding.valueText.getFontSize() == fontSize) {
            return;
        }
        binding.valueText.setFontSize(fontSize);
        constraintSet.clone(this);
        if (fontSize == FontSize.AUTO) {
            constraintSet.constrainHeight(binding.valueText.getId(), ConstraintSet.MATCH_CONSTRAINT);
        } else {
            constraintSet.constrainHeight(binding.valueText.getId(), ConstraintSet.WRAP_CONTENT);
        }
        constraintSet.applyTo(this);
    }

    public void setLabel(final String text) {
        binding.labelText.setText(text);
        // Null or empty text sets the label to GONE, so it takes no layout space.
        binding.labelText.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
    }

    public void setMax(final double max) {
        // Double.compare treats NaN as equal to itself, so repeating the same bound does not
        // redraw.
        if (Double.compare(this.max, max) == 0) {
            return;
        }

        this.max = max;
        updateProgressArc(false);
    }

    public void setMaxAnimationDuration(final int maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    public void setMin(final double min) {
        if (Double.compare(this.min, min) == 0) {
            return;
        }

        this.min = min;
        // Only the first setMin seeds progress; once progress has been set, it is kept and clamped
        // later instead.
        if (Double.compare(progress, Double.MIN_VALUE) == 0) {
            progress = min;
        }
        updateProgressArc(false);
    }

    public void setProgress(final double progress) {
        setProgressWithAnimation(progress, true);
    }

    public void setProgressWithAnimation(final double progress, final boolean animate) {
        this.progress = progress;
        updateProgressArc(animate);
    }

    public void setProgressColor(final ThemeColor themeColor) {
        binding.valueText.setDualTextColors(themeColor.getLightColor(), themeColor.getDarkColor());
    }

    public void setValue(final CharSequence value) {
        binding.valueText.setText(value);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelProgressAnimation();
    }

    private void updateProgressArc(final boolean animate) {
        cancelProgressAnimation();

        final var max = this.max;
        final var min = this.min;
        // Equal bounds would make the angle divide by zero, and an unset progress has nothing to
        // draw, so the arc goes to 0.
        if (max == min || Double.compare(progress, Double.MIN_VALUE) == 0) {
            currentArc = 0;
            progressDrawable.setProgressArc(0);
            invalidate();
            return;
        }

        // Clamps progress into the range for both orders of the bounds: with min 0 and max 255,
        // 300 becomes 255; with min 255 and max 0, 300 becomes 255 too.
        if (min < max && progress < min) {
            progress = min;
        } else if (min > max && progress > min) {
            progress = min;
        } else if (min < max && progress > max) {
            progress = max;
        } else if (min > max && progress < max) {
            progress = max;
        }

        // The angle is the fraction of the range times 360: min 0, max 255 and progress 127.5 give
        // 180; a reversed range with min 255, max 0 and progress 0 gives 360.
        final var nextAngle = (float) Math.abs(360 * (this.progress - min) / (max - min));
        if (animate) {
            // If the previous animation, already cancelled above, had not reached its end time,
            // the arc jumps to the target and the end time is cleared, so quick successive updates
            // snap instead of restarting the animation.
            if (System.currentTimeMillis() < animationEndTime) {
                animationEndTime = -1;
                currentArc = nextAngle;
                progressDrawable.setProgressArc(nextAngle);
            } else {
                // 4 ms per degree of change, capped by maxAnimationDuration: going from 0 to 90
                // degrees asks for 360 ms.
                final var animTime = Math.min(maxAnimationDuration, (int) (Math.abs(nextAngle - currentArc) * 4F));
                animationEndTime = System.currentTimeMillis() + animTime;
                progressAnimator = ValueAnimator.ofFloat(currentArc, nextAngle);
                progressAnimator.addUpdateListener(animatorUpdateListener);
                progressAnimator.setDuration(animTime);
                progressAnimator.start();
            }
        } else {
            animationEndTime = -1;
            currentArc = nextAngle;
            progressDrawable.setProgressArc(nextAngle);
        }

        invalidate();
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            // Removing the listener before cancelling keeps the stopped animator from writing
            // currentArc or the drawable again.
            progressAnimator.removeUpdateListener(animatorUpdateListener);
            progressAnimator.cancel();
        }
    }
}
