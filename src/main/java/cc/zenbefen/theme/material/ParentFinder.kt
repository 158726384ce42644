package cc.zenbefen.theme.material

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Finds the view group a snackbar is shown in, the way Material's Snackbar does: the nearest
 * CoordinatorLayout above the view, or else the window's content frame (android.R.id.content), or
 * else the outermost FrameLayout on the way up.
 */
object ParentFinder {
    fun findParent(view: View?): ViewGroup? {
        var current: View? = view
        var fallback: ViewGroup? = null
        while (current != null) {
            if (current is CoordinatorLayout) {
                return current
            }
            if (current is FrameLayout) {
                if (current.id == android.R.id.content) {
                    return current
                }
                fallback = current
            }
            current = current.parent as? View
        }
        return fallback
    }
}
