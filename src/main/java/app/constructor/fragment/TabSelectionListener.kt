package app.constructor.fragment

import com.google.android.material.tabs.TabLayout

/**
 * Hands the constructor canvas's tab selections to the canvas by position, and a tap on the tab
 * already shown to its tabs settings; the canvas detaches it while it selects a tab itself.
 */
class TabSelectionListener(private val listener: WidgetListConstructorFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        listener.onTabChanged(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        listener.openTabsSettings()
    }
}
