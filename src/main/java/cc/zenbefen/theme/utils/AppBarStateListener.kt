/*
 * Maps an AppBarLayout's offset to EXPANDED, COLLAPSED or IDLE and calls onStateChanged only when
 * that state differs from the previous one; because tracking starts at IDLE, a first IDLE offset
 * reports nothing.
 */
package cc.zenbefen.theme.utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    private var state: AppBarState = AppBarState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val newState = when {
            offset == 0 -> AppBarState.EXPANDED
            // Offsets are zero or negative, so an offset of -300 with a totalScrollRange of 300
            // counts as COLLAPSED.
            abs(offset) >= appBarLayout.totalScrollRange -> AppBarState.COLLAPSED
            else -> AppBarState.IDLE
        }

        if (state != newState) {
            onStateChanged(appBarLayout, newState)
        }
        state = newState
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState)

    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }
}
