/*
 * Sets one child's percent width in a ConstraintLayout to 60% on wide layouts and to full width on
 * narrow ones.
 */
package app.permission2

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

class PercentWidthLayoutListener(
    @IdRes private val id: Int,
    private val rootLayout: ConstraintLayout
) : ResponsiveLayoutListener(useAspectRatio = true) {

    /**
     * Snapshot taken at construction. Each apply re-imposes this snapshot with only this id's
     * width changed, and isChanged is not used.
     */
    private val set = ConstraintSet().apply {
        clone(rootLayout)
    }

    override fun applyWideLayout(isChanged: Boolean) {
        set.constrainPercentWidth(id, WIDE)
        set.applyTo(rootLayout)
    }

    override fun applyNarrowLayout(isChanged: Boolean) {
        set.constrainPercentWidth(id, NARROW)
        set.applyTo(rootLayout)
    }

    companion object {
        const val WIDE = 0.6f
        const val NARROW = 1f
    }
}
