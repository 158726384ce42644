/*
 * Sealed parcelable base type holding a tab's id, icon and selected-icon drawables, title resource
 * and optional label.
 */
package app.drawer.model

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class NavigationTab(
    open val id: Int,
    @get:DrawableRes open val iconResId: Int,
    @get:DrawableRes open val selectedIconResId: Int,
    @get:StringRes open val titleResId: Int,
    open val label: String? = null
) : Parcelable
