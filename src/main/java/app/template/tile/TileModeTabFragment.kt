package app.template.tile

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileModeTabFragment : BaseTileTabFragment() {

    /**
     * Which settings screen appears depends only on the template's mode.
     */
    override fun createFragmentForTemplate(tileTemplate: TileTemplate): Fragment {
        val mode = tileTemplate.mode
        return getFragmentFactory().createTileSettingsFragment(mode)
    }
}
