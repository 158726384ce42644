package app.constructor.fragment

import cc.zenbefen.dashboard.DashboardListener
import com.google.android.material.tabs.TabLayout

/**
 * Hands the constructor canvas's tab selections to its dashboard listener by position; the
 * canvas detaches it while it selects a tab itself.
 */
class TabSelectionListener(private val listener: DashboardListener) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        listener.onTabChanged(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
