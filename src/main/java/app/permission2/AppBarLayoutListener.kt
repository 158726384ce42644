/*
 * Lays out a ConstraintLayout for wide or narrow windows, as ResponsiveLayoutListener reports
 * them, by setting the percent width of every child except the app bar.
 */
package app.permission2

import android.transition.TransitionManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutListener(private val rootLayout: ConstraintLayout) : ResponsiveLayoutListener(true) {

    private val set = ConstraintSet().apply {
        clone(rootLayout)
    }

    /**
     * Clones the live constraints on each call, so only the percent widths change. Children that
     * are an AppBarLayout or have no id are skipped. With WIDE, every other child gets 60% of the
     * parent's width. The transition runs only when isChanged is true.
     */
    private fun applyPercentWidth(percent: Float, isChanged: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        val count: Int = rootLayout.childCount
        for (i in 0 until count) {
            val child = rootLayout.getChildAt(i)
            if (child is AppBarLayout) {
                // Do nothing
            } else {
                val id = child.id
                if (id != View.NO_ID) {
                    constraintSet.constrainPercentWidth(id, percent)
                }
            }
        }
        if (isChanged) {
            TransitionManager.beginDelayedTransition(rootLayout)
        }
        constraintSet.applyTo(rootLayout)
    }

    override fun applyWideLayout(isChanged: Boolean) {
        applyPercentWidth(WIDE, isChanged)
    }

    override fun applyNarrowLayout(isChanged: Boolean) {
        applyPercentWidth(NARROW, isChanged)
    }

    companion object {
        const val WIDE = 0.6f
        const val NARROW = 1f
    }
}
