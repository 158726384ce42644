package app.drawer

import app.drawer.model.NavigationTab

/**
 * The tabs the shell can show, in order; the shell keeps those the user may see.
 */
interface LimitResolver {
    fun getTabs(): Array<NavigationTab>
}
