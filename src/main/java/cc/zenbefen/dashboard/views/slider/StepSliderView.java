/*
 * Snaps the base slider's thumb to step multiples and rounds reported values. It overrides the
 * clamp and conversion hooks that BaseSliderView calls on drag and release. A haptic reject plays
 * each time the rounded value differs from lastValue, and setProgress resets that value.
 */
package cc.zenbefen.dashboard.views.slider;

import android.content.Context;
import android.util.AttributeSet;

import app.util2.HapticUtils;

public class StepSliderView extends BaseSliderView {
    /**
     * The step value.
     */
    private float step = 1f;
    /**
     * Multiplier used for rounding: 10 to the power of the maximum fraction digits.
     */
    private int scale = 1;
    /**
     * The last value to check if it was different.
     */
    private double lastValue = 0;

    public StepSliderView(final Context context) {
        super(context);
        setHapticFeedbackEnabled(true);
    }

    public StepSliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHapticFeedbackEnabled(true);
    }

    @Override
    protected int clampPixelX(int x) {
        if (x < 0) {
            return 0;
        }
        int pixelSize = getProgressPixelSize();
        if (x > pixelSize) {
            return pixelSize;
        }
        double currentProgress = pixelToProgress(x);
        // Truncates down to a step multiple: with step 0.5, a value of 2.7 becomes 2.5.
        currentProgress = currentProgress - (currentProgress % step);
        return progressToPixelX(currentProgress);
    }

    @Override
    protected int clampPixelY(int y) {
        if (y < 0) {
            return 0;
        }
        int pixelSize = getProgressPixelSize();
        if (y > pixelSize) {
            return pixelSize;
        }
        double currentProgress = pixelToProgress(y);
        currentProgress = currentProgress - (currentProgress % step);
        return progressToPixelY(currentProgress);
    }

    @Override
    protected double pixelToProgress(int pixel) {
        double rawValue = super.pixelToProgress(pixel);

        double correctValue;
        // With no fraction digits, values round to whole numbers and step is ignored here.
        if (scale == 1) {
            correctValue = Math.round(rawValue);
        } else {
            long scaledValue = Math.round(rawValue * scale);
            // With scale 10 and step 0.5, a raw value of 2.37 gives 24, then 24 / 5 = 4.8, which
            // rounds to 5, so the result is 5 × 0.5 = 2.5.
            correctValue = Math.round(scaledValue * 1.0f / Math.round(step * scale)) * step;
        }

        // Fires once per change of rounded value, not on every pixel moved.
        if (lastValue != correctValue) {
            lastValue = correctValue;
            HapticUtils.performReject(this);
        }
        return correctValue;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        if (maximumFractionDigits == 0) {
            scale = 1;
        } else if (maximumFractionDigits == -1) {
            scale = (int) Math.pow(10, 5);
        } else {
            scale = (int) Math.pow(10, maximumFractionDigits);
        }
    }

    @Override
    public void setProgress(double progress) {
        super.setProgress(progress);
        // Syncs lastValue so a programmatic value does not trigger feedback on the next drag.
        lastValue = progress;
    }

    public void setStep(float sliderSeekSize) {
        // Zero is rejected because step is the modulus in the clamps and, once scaled, the divisor
        // in pixelToProgress.
        if (Float.compare(sliderSeekSize, 0f) != 0 &&
                Float.compare(sliderSeekSize, this.step) != 0) {
            this.step = sliderSeekSize;
            // Only redraws the fill level from the current thumb position; the thumb is not moved
            // onto the new step grid.
            refresh();
        }
    }
}
