package cc.zenbefen.theme.material

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup

/**
 * Animates this view's visibility changes: its parent lays them out through a LayoutTransition
 * (kept if the parent already has one). A view without a parent is left as it is.
 */
fun View.applyVisibilityAnimation() {
    val parent = parent as? ViewGroup ?: return
    if (parent.layoutTransition == null) {
        parent.layoutTransition = LayoutTransition()
    }
}
