// Stand-in for MPAndroidChart (this app's build): animates the phases (0..1) with which the renderers draw data along x and y.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/**
 * Moves the x or y draw phase from 0 to 1, calling the listener each frame. A null easing keeps
 * ValueAnimator's accelerate-decelerate default, while MPAndroidChart's is linear.
 */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    private ValueAnimator phaseAnimator(int durationMillis, Easing.EasingFunction easing, boolean xAxis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (xAxis) {
                mPhaseX = value;
            } else {
                mPhaseY = value;
            }
            if (mListener != null) {
                mListener.onAnimationUpdate(animation);
            }
        });
        return animator;
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        phaseAnimator(durationMillis, easing, true).start();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        phaseAnimator(durationMillis, easing, false).start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = Math.max(0f, Math.min(1f, phase));
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = Math.max(0f, Math.min(1f, phase));
    }
}
