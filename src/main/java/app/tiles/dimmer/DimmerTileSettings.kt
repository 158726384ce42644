/*
 * Settings screen for a dimmer tile that extends the base item list with a label editor and three
 * colour rows, for text, tile and level. Clicking a colour row opens a colour picker tagged with a
 * short key, and onColorSelected maps that key back to the matching template field and applies it
 * through setAction. Label edits are applied only once finished, writing both the name and its
 * visibility to the template.
 */
package app.tiles.dimmer

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.res.createLabelItem
import app.resources5.ResourceIds
import app.template.tile.TileIconPreviewFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate

class DimmerTileSettings : TileIconPreviewFragment(TileMode.DIMMER), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Null when no mode template is set, in which case each picker opens with a null starting
     * colour.
     */
    private val toggleTemplate: DimmerTileTemplate?
        get() = modeTemplate as DimmerTileTemplate?

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Only the finished edit is applied, and intermediate changes are ignored. The lambda
        // returns false here, whereas the colour updates return true.
        adapter.setOnLabelEditListener(ViewIds.value_name, object : ZenbefenListAdapter.ItemEventListener {
            override fun onLabelChanging(position: Int, label: LabelListItemDTO) {}
            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                setAction<DimmerTileTemplate> {
                    it.valueName = label.text
                    it.isShowTileLabel = label.visible
                    false
                }
            }
        })
        // The tags given to the pickers must match the keys in onColorSelected; the text colour
        // uses the key icon.
        adapter.setOnListItemClickListener(ViewIds.text_color) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(toggleTemplate?.textColor).show(childFragmentManager, "icon")
        }
        adapter.setOnListItemClickListener(ViewIds.tile_color) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(toggleTemplate?.tileColor).show(childFragmentManager, "bg")
        }
        adapter.setOnListItemClickListener(ViewIds.level_color) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(toggleTemplate?.levelColor).show(childFragmentManager, "lvl")
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return buildSettingsItems(template as DimmerTileTemplate)
    }

    fun buildSettingsItems(template: DimmerTileTemplate): Array<ListItem> {
        // Base items come first, then the label row, then the three colour rows in that order.
        val listItems = super.buildItems(template)
        val labelItem = LabelListItemDTO(false, text = template.valueName, visible = template.isShowTileLabel)
            .createLabelItem(ViewIds.value_name)
        val colorSettings = arrayOf(
            createColorItem(template.textColor, ViewIds.text_color, ResourceIds.text_color),
            createColorItem(template.tileColor, ViewIds.tile_color, ResourceIds.tile_color),
            createColorItem(template.levelColor, ViewIds.level_color, ResourceIds.level_color)
        )
        return listItems + labelItem + colorSettings
    }

    override fun onColorSelected(tag: String?, color: Int) {
        // A null or unrecognised tag changes nothing.
        when (tag) {
            "icon" -> setAction<DimmerTileTemplate> { it.textColor = color; true }
            "bg" -> setAction<DimmerTileTemplate> { it.tileColor = color; true }
            "lvl" -> setAction<DimmerTileTemplate> { it.levelColor = color; true }
        }
    }

    companion object
}
