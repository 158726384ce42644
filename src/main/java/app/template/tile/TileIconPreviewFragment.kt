/*
 * Adds the tile icon row to a tile setup screen and edits the template's icon through a picker
 * dialog. Clicking the row hides the system bars and shows the picker as a child fragment tagged
 * with TAG_ICON_TMPL, preselecting the current icon name. The picker reports back through
 * onIconSelected. Only a result with that tag changes the template, through setAction, after which
 * subclasses may react in onIconChanged.
 */
package app.template.tile

import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createTileIconItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate

abstract class TileIconPreviewFragment(tileMode: TileMode) : BaseTileFragment(tileMode),
    IconPickerDialogFragment.OnIconSelectionListener {

    companion object {
        private const val TAG_ICON_TMPL: String = "iconTmpl"
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.tileIcon) {
            hideFragmentSystemBars()
            IconPickerDialogFragment.newInstance(modeTemplate?.iconName)
                .show(childFragmentManager, TAG_ICON_TMPL)
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return arrayOf(
            template.createTileIconItem()
        )
    }

    /**
     * Called inside the setAction block after iconName is set, so an override sees the template
     * that already holds the new icon.
     */
    protected open fun onIconChanged(template: TileTemplate, symbol: String) {
        // do nothing
    }

    override fun onIconSelected(symbol: String, tag: String?) {
        // A result with any other tag, or a null tag, leaves the template unchanged.
        if (TAG_ICON_TMPL == tag) {
            setAction { template ->
                template.iconName = symbol
                onIconChanged(template, symbol)
                true
            }
        }
    }
}
