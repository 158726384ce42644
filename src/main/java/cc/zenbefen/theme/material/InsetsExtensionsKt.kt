package cc.zenbefen.theme.material

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Padding helpers for the window insets of edge-to-edge screens. Each keeps the padding the view
// had when it was set up and adds the inset to it, so repeated dispatches replace the value.

private fun View.padFromInsets(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false,
    types: Int = WindowInsetsCompat.Type.systemBars(),
) {
    val start = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(types)
        view.setPadding(
            start[0] + if (left) insets.left else 0,
            start[1] + if (top) insets.top else 0,
            start[2] + if (right) insets.right else 0,
            start[3] + if (bottom) insets.bottom else 0,
        )
        windowInsets
    }
}

// Sides and bottom of the system bars and the display cutout, for content at the bottom of a screen
fun View.applyInsets() {
    padFromInsets(
        left = true,
        right = true,
        bottom = true,
        types = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(),
    )
}

// Status and navigation bars, for a screen without an app bar that takes them itself
fun View.setInsetsListener() {
    padFromInsets(top = true, bottom = true)
}

// Status bar only, for content that starts under it
fun View.setTopInsets() {
    padFromInsets(top = true, types = WindowInsetsCompat.Type.statusBars())
}

// Navigation bar only
fun View.setBottomInsetsListener() {
    padFromInsets(bottom = true, types = WindowInsetsCompat.Type.navigationBars())
}

// Navigation bar or keyboard, whichever is taller, so a scrolled form can reach its last field
fun View.setScrollInsetsListener() {
    padFromInsets(bottom = true, types = WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime())
}

// Sides and bottom of the system bars, for a form page inside a screen whose app bar takes the top
fun View.setupInsets() {
    padFromInsets(left = true, right = true, bottom = true)
}
