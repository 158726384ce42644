/*
 * Serves as the sealed base of drawer entries, each exposing a drawable icon id.
 */
package app.drawer.model

import androidx.annotation.DrawableRes

sealed class NavigationItem protected constructor(open val type: Int, private val baseIconResId: Int) {
    @get:DrawableRes
    abstract val iconResId: Int
}
