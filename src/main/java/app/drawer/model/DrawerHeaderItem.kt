package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A plain side menu entry: an icon and a title.
 */
data class DrawerHeaderItem(
    override val type: Int,
    @param:DrawableRes override val iconResId: Int,
    @param:StringRes val titleResId: Int
) : NavigationItem(type, iconResId) {
    @get:StringRes
    val title: Int
        get() = titleResId
}
