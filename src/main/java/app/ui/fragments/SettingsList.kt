package app.ui.fragments

import app.action2.Tab2

/**
 * The tabs the organization screen may show, in their order; the screen drops those the user's role
 * or the organization doesn't allow.
 */
interface SettingsList {
    fun getPageTypes(): Array<Tab2>
}
