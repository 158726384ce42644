/*
 * Maps a tab to its fragment: a TileTab gets a ToolbarFragment built for the given index, and
 * every other tab yields null.
 */
package app.tabs

import androidx.fragment.app.Fragment
import device.state.TabItem
import device.state.TileTab
import tabs.FragmentFactory
import ui.navigation.ToolbarFragment

class TabFragmentFactory : FragmentFactory {
    override fun createFragment(
        tab: TabItem,
        index: Int,
    ): Fragment? {
        return when (tab) {
            is TileTab -> ToolbarFragment.factory.create(index)
            else -> null
        }
    }
}
