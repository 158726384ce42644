/*
 * Extension helpers that attach responsive layout listeners to a view and hide the system bars.
 */
package app.permission2

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

/**
 * The listener watches this view's size but pads contentView. It is returned so the caller can
 * remove it later.
 */
fun View.attachLayoutListener(
    contentView: View = this,
    isAnimated: Boolean = true
): View.OnLayoutChangeListener =
    PaddingAnimationLayoutListener(contentView, isAnimated).also {
        addOnLayoutChangeListener(it)
    }

fun View.attachConstraintListener(contentView: ConstraintLayout) {
    addOnLayoutChangeListener(AppBarLayoutListener(contentView))
}

/**
 * Returns null and does nothing when the fragment has no activity.
 */
fun Fragment.hideFragmentSystemBars() =
    activity?.hideSystemBars()

fun Activity.hideSystemBars() {
    WindowInsetsControllerCompat(window, this.window.decorView).hide(WindowInsetsCompat.Type.systemBars())
}
