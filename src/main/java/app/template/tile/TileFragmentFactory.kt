package app.template.tile

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileFragmentFactory : TileFragmentFactoryBase() {
    override fun createFragment(tileTemplate: TileTemplate): Fragment {
        // The fragment is chosen from the template's mode alone.
        return tileFragmentFactory.createTileFragment(tileTemplate.mode)
    }
}
