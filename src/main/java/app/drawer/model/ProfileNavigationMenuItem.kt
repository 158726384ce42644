/*
 * Settings entry of the side menu, built as NavigationItem type 0; developer is its only field
 * that can change later.
 */
package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The user's settings; developers see another icon.
 */
data class ProfileNavigationMenuItem(
    @param:DrawableRes override val iconResId: Int,
    @param:DrawableRes val developerIconResId: Int,
    @param:StringRes val titleResId: Int,
    val title: String? = null,
    var developer: Boolean = false
) : NavigationItem(0, iconResId) {
    /**
     * Reads the var each time.
     */
    val isDeveloper: Boolean
        get() = developer
}
