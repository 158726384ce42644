/*
 * Forwards responsive layout callbacks to the given dashboard layout: the wide callback calls
 * setContentWidth and the narrow one calls setFullWidth, each passing pageWide through unchanged.
 */
package app.pages

import app.permission2.ResponsiveLayoutListener
import cc.zenbefen.dashboard.ActiveDashboardLayout

internal class DashboardEditCallback(
    private val dashboardLayout: ActiveDashboardLayout
) : ResponsiveLayoutListener(false) {

    override fun applyWideLayout(pageWide: Boolean) {
        dashboardLayout.apply {
            setContentWidth(pageWide)
        }
    }

    override fun applyNarrowLayout(pageWide: Boolean) {
        dashboardLayout.apply {
            setFullWidth(pageWide)
        }
    }
}
