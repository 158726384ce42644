/*
 * Supplies the settings tab's content by asking the editor factory for the fragment that matches
 * the tile template's mode.
 */
package app.template.tile

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileModeTabFragment : TileTemplateEditorFragment() {

    override fun createTemplateFragment(tileTemplate: TileTemplate): Fragment {
        val mode = tileTemplate.mode
        return templateEditorFactory.createTileSettingsFragment(mode)
    }
}
