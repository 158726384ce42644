/*
 * Builds the settings list for the color-brightness tile's icon preview and applies edits to a
 * template copy. setupAdapter adds a handler for the shape toggle group that sets the icon
 * background shape through setAction. buildActions appends a shape item to the superclass's items.
 * onIconChanged casts, then hands off to applyIcon, which runs the superclass step before storing
 * the symbol.
 */
package app.tiles.colorbrightness

import app.listitem.ListItem
import app.res.ViewIds
import app.res.createShapeItem
import app.resources5.ResourceIds
import app.template.tile.TileIconPreviewFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape

class ColorBrightnessTileHandler : TileIconPreviewFragment(TileMode.COLOR_BRIGHTNESS) {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemToggleChangedListener(ViewIds.shapeGroup) { position ->
            setAction<ColorBrightnessTileTemplate> { templateCopy ->
                templateCopy.iconBgShape = if (position == ViewIds.shapeSquare) {
                    Shape.SQUARE
                } else {
                    Shape.CIRCLE
                }
                false
            }
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return buildActions(template as ColorBrightnessTileTemplate)
    }

    override fun onIconChanged(template: TileTemplate, symbol: String) {
        // Throws if the template is not a ColorBrightnessTileTemplate.
        applyIcon(template as ColorBrightnessTileTemplate, symbol)
    }

    protected fun applyIcon(templateCopy: ColorBrightnessTileTemplate, icon: String) {
        super.onIconChanged(templateCopy, icon)
        // Assigned after the superclass call, so the copy ends with this symbol whatever that call
        // did.
        templateCopy.icon = icon
    }

    fun buildActions(template: ColorBrightnessTileTemplate): Array<ListItem> {
        val listItems = super.buildItems(template)
        val shape = template.iconBgShape
        // plus returns a new array with the shape item last, after all superclass items.
        return listItems.plus(shape.createShapeItem(titleRes = ResourceIds.os))
    }
}
