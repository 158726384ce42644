/*
 * Creates the editor fragment for a tile template, chosen by its mode, through
 * templateEditorFactory.
 */
package app.template.tile

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.widget.weltera.TileTemplate

class TileFragmentFactory : TileTemplateEditorFragment() {
    override fun createTemplateFragment(tileTemplate: TileTemplate): Fragment {
        return templateEditorFactory.createTileFragment(tileTemplate.mode)
    }
}
