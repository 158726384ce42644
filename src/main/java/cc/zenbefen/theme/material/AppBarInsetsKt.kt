package cc.zenbefen.theme.material

import android.view.View

/**
 * The app bar of a screen takes the status bar inset as its top padding and the content below it
 * the navigation bar inset as its bottom padding (setAppBarInsetsListener without a callback).
 */
fun View.applyAppBarInsets(appBarLayout: View, contentView: View? = null) {
    setAppBarInsetsListener(appBarLayout, contentView) { _, _ -> }
}

/** The same insets for a screen whose content is a progress or empty-state view under the bar. */
fun View.applyAppBarLayout(appBarLayout: View, contentView: View? = null) =
    applyAppBarInsets(appBarLayout, contentView)

/** The same insets, as the tab and list screens name them. */
fun View.setupWithAppBar(appBarLayout: View, contentView: View? = null) =
    applyAppBarInsets(appBarLayout, contentView)
