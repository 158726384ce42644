/*
 * Builds an unstarted ValueAnimator that steps an integer from one height to another. Each value
 * is written into the view's layout height, and a new layout is requested every frame.
 */
package app.util2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeightAnimatorUtils {
    public static Animator createHeightAnimator(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                updateViewHeight(view, valueAnimator);
            }
        });
        return animator;
    }

    private static void updateViewHeight(View view, ValueAnimator animation) {
        int height = ((Integer) animation.getAnimatedValue()).intValue();
        // The view must already have layout params. Its height is overwritten, so a previous wrap
        // or match value is not restored.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.requestLayout();
    }
}
