package app.tabs

import device.state.TabItem
import device.state.TileTab
import tabs.FragmentTabsProvider

/**
 * The navigation screen's tabs: the tile list, the one tab that TabFragmentFactory builds.
 */
class TileStyleImpl : FragmentTabsProvider {
    override fun getTabs(): Array<TabItem> = arrayOf(TileTab())
}
