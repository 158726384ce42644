/*
 * Lists the three layout modes that BaseNavigationFragment2 maps to constraint sets.
 */
package app.navigation

sealed class NavLayoutState {

    data object Portrait : NavLayoutState()

    data object Landscape : NavLayoutState()

    data object Empty : NavLayoutState()
}
