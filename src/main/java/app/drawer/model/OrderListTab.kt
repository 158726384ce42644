package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ids.IdRes
import kotlinx.parcelize.Parcelize

/**
 * The orders of the organization.
 */
@Parcelize
data class OrderListTab(
    @param:DrawableRes @get:DrawableRes override val iconResId: Int,
    @param:DrawableRes @get:DrawableRes override val selectedIconResId: Int,
    @param:StringRes @get:StringRes override val titleResId: Int
) : NavigationTab(IdRes.orderListTab, iconResId, selectedIconResId, titleResId)
