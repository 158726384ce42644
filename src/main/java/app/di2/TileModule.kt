/*
 * Supplies the tile list settings and the tab, tile style and tile list fragment factories.
 */
package app.di2

import com.zenbefen.android.R
import android.content.Context
import androidx.fragment.app.Fragment
import app.firsttime2.TileListFragment
import app.tabs.TabFragmentFactory
import app.tabs.TileStyleImpl
import tabs.FragmentProvider
import tabs.FragmentTabsProvider
import tabs.FragmentFactory
import cc.zenbefen.model.additional.TileListSettings

class TileModule {

    fun provideTileListSettings(context: Context): TileListSettings {
        val isTileTemplateListEnabled = context.resources.getBoolean(R.bool.is_tile_template_list_enabled)
        // The template list flag comes from a boolean resource, and the second setting is always
        // true.
        return TileListSettings(isTileTemplateListEnabled, true)
    }

    fun provideTileStyle(): FragmentFactory = TabFragmentFactory()

    fun provideTileRenderer(): FragmentTabsProvider = TileStyleImpl()

    fun provideTileFragmentFactory(): FragmentProvider {
        return object : FragmentProvider {
            override fun getFragment(): Fragment {
                // A new fragment is returned on every call, because one Fragment instance cannot
                // be shown in more than one place at once.
                return TileListFragment()
            }
        }
    }
}
