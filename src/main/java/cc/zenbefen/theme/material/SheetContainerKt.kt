package cc.zenbefen.theme.material

import android.view.View

/**
 * Sets up the content container of a bottom sheet: its bottom padding follows the navigation bar
 * inset (on top of its own top padding), so the last rows stay clear of the navigation bar.
 */
fun View.setupContainer() {
    setTopPaddingInsetsListener()
}
