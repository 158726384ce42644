package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The organization and its plan, titled with the organization's name once it is known.
 */
data class OrganizationNavigationMenuItem(
    @param:DrawableRes override val iconResId: Int,
    @param:StringRes val titleResId: Int,
    var title: String? = null
) : NavigationItem(1, iconResId)
