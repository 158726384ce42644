/*
 * Widens a view's start and end padding on wide layouts and restores it on narrow ones, either at
 * once or through a ValueAnimator. Padding is always the baseline captured at construction plus an
 * extra amount. Each apply cancels the previous animation, so only one animation runs at a time.
 */
package app.permission2

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.DeviceUtils

class PaddingAnimationLayoutListener(
    private val view: View,
    private val animated: Boolean
) : ResponsiveLayoutListener(animated) {

    private var animation : ValueAnimator? = null

    /**
     * Baseline padding is read when the listener is built. Later padding values are computed from
     * this baseline, so padding set on the view afterwards is overwritten.
     */
    private val startPadding = view.paddingStart
    private val endPadding = view.paddingEnd

    private fun animatePaddingExpand(listener: PaddingAnimationLayoutListener,
                                     valueAnimator: ValueAnimator) {
        val newPadding = valueAnimator.animatedValue as Int
        listener.applyPadding(
            listener.startPadding + newPadding,
            listener.endPadding + newPadding
        )
    }

    private fun animatePaddingCollapse(listener: PaddingAnimationLayoutListener,
                                     valueAnimator: ValueAnimator) {
        val newPadding = valueAnimator.animatedValue as Int
        listener.applyPadding(
            listener.startPadding + newPadding,
            listener.endPadding + newPadding
        )
    }

    /**
     * A RecyclerView also gets a layout request. Other views are only invalidated.
     */
    private fun applyPadding(start: Int, end: Int) {
        view.setPaddingRelative(start, view.paddingTop, end, view.paddingBottom)
        if (view is RecyclerView) {
            view.requestLayout()
        }
        view.invalidate()
    }

    override fun applyWideLayout(isChangeAdjusted: Boolean) {
        // The extra padding per side is half of the peek-height ratio times the measured width. A
        // ratio of 0.2 on a 1000px view gives 100px on each side.
        val newPadding = (DeviceUtils.getPeekHeightRatio(view.context) * view.measuredWidth / 2).toInt()
        if (isChangeAdjusted) {
            val latestAnimation = animation
            latestAnimation?.cancel()
            // Animates the extra amount up to newPadding. Each frame's value is added to the
            // baseline through animatePaddingExpand.
            animation = ValueAnimator.ofInt(newPadding).apply {
                addUpdateListener {
                    animatePaddingExpand(this@PaddingAnimationLayoutListener, it)
                }
                duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
            animation?.start()
        } else {
            animation?.cancel()
            view.setPaddingRelative(
                startPadding + newPadding,
                view.paddingTop,
                endPadding + newPadding,
                view.paddingBottom
            )
            if (view is RecyclerView) {
                view.requestLayout()
            }
        }
    }

    /**
     * Shrinks the current extra, measured as paddingStart minus the baseline, back to zero. With a
     * baseline of 50 and a current padding of 150, it animates 100 down to 0.
     */
    override fun applyNarrowLayout(isChangeAdjusted: Boolean) {
        if (isChangeAdjusted) {
            val latestAnimation = animation
            latestAnimation?.cancel()
            // Each frame adds the animated value, shrinking to zero, to the baseline start and end padding.
            animation = ValueAnimator.ofInt(view.paddingStart - startPadding, 0).apply {
                addUpdateListener {
                    animatePaddingCollapse(this@PaddingAnimationLayoutListener, it)
                }
                duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
            animation?.start()
        } else {
            // Cancelling first stops a running expand from re-adding padding after the reset.
            animation?.cancel()
            applyPadding(startPadding, endPadding)
        }
    }
}
