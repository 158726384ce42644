/*
 * Hands a back press to the given fragment's closeMenu; the callback starts disabled.
 */
package app.navigation

import androidx.activity.OnBackPressedCallback

internal class MenuBackCallback(private val fragment: SideMenuFragment) : OnBackPressedCallback(enabled = false) {
    override fun handleOnBackPressed() = fragment.closeMenu()
}
