/*
 * Adds an icon row to the theme tile list and opens an icon picker when that row is clicked. The
 * picker reports back through onIconSelected, which writes the chosen symbol into this mode's
 * template and then calls the subclass hook.
 */
package app.template.tile

import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createIconItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate

abstract class IconTileFragment(tileMode: TileMode) : BaseThemeTileFragment(tileMode), IconPickerDialogFragment.OnIconSelectionListener {
    companion object {}

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.viewR1) {
            hideFragmentSystemBars()
            // Preselects the current icon; the name is null when the template is absent or belongs
            // to another mode.
            IconPickerDialogFragment.newInstance(modeTemplate?.iconName)
                .show(childFragmentManager, "iconTmpl")
        }
    }

    override fun buildItems(template: TileTemplate, selected: Boolean, light: Boolean): Array<ListItem> {
        return arrayOf(template.createIconItem(selected = selected))
    }

    protected open fun onIconSelected(template: TileTemplate, symbol: String) {

    }

    override fun onIconSelected(symbol: String, tag: String?) {
        // Only results from the picker shown under this tag are applied.
        if (tag == "iconTmpl") {
            setAction { template ->
                template.iconName = symbol
                onIconSelected(template, symbol)
                true
            }
        }
    }
}
