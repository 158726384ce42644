/*
 * Builds the settings list for icon-button tiles and applies edits to the template through
 * setAction. buildItems adds a shape item and four color items (on/off background, on/off icon)
 * after the base items. setupAdapter wires the shape toggle and opens a color picker for each
 * color item. Each picker gets a string tag, and onColorSelected uses that tag to decide which
 * color to write back. A chosen icon is copied into both the on and the off state.
 */
package app.dashboard.tiles2

import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.res.createShapeItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import app.listitem.ListItem

class IconButtonTileSettings :
    IconTileFragment(TileMode.ICON_BUTTON),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * The base setup runs first, so its listeners are registered before the ones added here.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // The square id maps to SQUARE; any other position maps to CIRCLE. This lambda returns
        // false, while every color branch in onColorSelected returns true.
        adapter.setOnListItemToggleChangedListener2(ViewIds.shapeGroup) { position ->
            setAction<IconButtonTileTemplate> {
                it.iconBgShape = if (position == ViewIds.shapeSquare) {
                    Shape.SQUARE
                } else {
                    Shape.CIRCLE
                }
                false
            }
        }

        // Each of the four color handlers reads the current color for the active theme and opens
        // the picker under a fixed tag. Each tag must match a branch in onColorSelected, or the
        // chosen color is dropped.
        adapter.setOnListItemClickListener(ViewIds.background_on) {
            hideFragmentSystemBars()
            // A missing template or missing color passes null to newInstance instead of failing.
            val integer = (modeTemplate as IconButtonTileTemplate?)?.stateOn?.themeTileColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "bgOn")
        }

        adapter.setOnListItemClickListener(ViewIds.background_off) {
            hideFragmentSystemBars()
            val integer = (modeTemplate as IconButtonTileTemplate?)?.stateOff?.themeTileColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "bgOff")
        }

        adapter.setOnListItemClickListener(ViewIds.icon_on) {
            hideFragmentSystemBars()
            val integer = (modeTemplate as IconButtonTileTemplate?)?.stateOn?.themeIconColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "iconOn")
        }

        adapter.setOnListItemClickListener(ViewIds.icon_off) {
            hideFragmentSystemBars()
            val integer = (modeTemplate as IconButtonTileTemplate?)?.stateOff?.themeIconColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "iconOff")
        }
    }

    override fun buildItems(
        template: TileTemplate,
        supportAlwaysLightOrDark: Boolean,
        supportLight: Boolean,
    ): Array<ListItem> {
        val globalItems = super.buildItems(template, supportAlwaysLightOrDark, supportLight)
        // Any template that is not an IconButtonTileTemplate makes this cast throw
        // ClassCastException.
        val modeTemplate = template as IconButtonTileTemplate

        val shapeItem = modeTemplate.iconBgShape.createShapeItem(titleRes = ResourceIds.shape)
        // Each of the four theme colors must be non-null here, or the !! throws
        // NullPointerException.
        val bgOnItem = modeTemplate.stateOn.themeTileColor!!.createColorItem(
            id = ViewIds.background_on,
            titleRes = ResourceIds.background_on,
            isLight = supportLight,
        )
        val iconOnItem = modeTemplate.stateOn.themeIconColor!!.createColorItem(
            id = ViewIds.icon_on,
            titleRes = ResourceIds.icon_on,
            isLight = supportLight,
        )

        val bgOffItem = modeTemplate.stateOff.themeTileColor!!.createColorItem(
            id = ViewIds.background_off,
            titleRes = ResourceIds.background_off,
            isLight = supportLight,
        )
        val iconOffItem = modeTemplate.stateOff.themeIconColor!!.createColorItem(
            id = ViewIds.icon_off,
            titleRes = ResourceIds.icon_off,
            isLight = supportLight,
        )

        // The new items come after the base items, in the order shape, background on, icon on,
        // background off, icon off.
        return globalItems + arrayOf(
            shapeItem,
            bgOnItem,
            iconOnItem,
            bgOffItem,
            iconOffItem,
        )
    }

    override fun onIconSelected(template: TileTemplate, iconName: String) {
        super.onIconSelected(template, iconName)
        val modeTemplate = template as IconButtonTileTemplate
        // Writing the same icon into both states means the tile keeps its icon when it toggles.
        modeTemplate.stateOn.iconName = iconName
        modeTemplate.stateOff.iconName = iconName
    }

    /**
     * A null or unknown tag matches no branch and changes nothing. In the dark theme only the
     * dark color is replaced; otherwise the light color is replaced and the plain int color field
     * is set too.
     */
    override fun onColorSelected(tag: String?, c: Int) {
        when (tag) {
            "bgOn" -> setAction<IconButtonTileTemplate> {
                if (isDark) {
                    it.stateOn.themeTileColor = it.stateOn.themeTileColor.copy(dark = c.toHashedHex())
                } else {
                    it.stateOn.themeTileColor = it.stateOn.themeTileColor.copy(light = c.toHashedHex())
                    // Only the light branch also updates the plain int field, so that field holds
                    // the light-theme value.
                    it.stateOn.tileColor = c
                }
                true
            }
            "iconOn" -> setAction<IconButtonTileTemplate> {
                if (isDark) {
                    it.stateOn.themeIconColor = it.stateOn.themeIconColor.copy(dark = c.toHashedHex())
                } else {
                    it.stateOn.themeIconColor = it.stateOn.themeIconColor.copy(light = c.toHashedHex())
                    it.stateOn.iconColor = c
                }
                true
            }
            "bgOff" -> setAction<IconButtonTileTemplate> {
                if (isDark) {
                    it.stateOff.themeTileColor = it.stateOff.themeTileColor.copy(dark = c.toHashedHex())
                } else {
                    it.stateOff.themeTileColor = it.stateOff.themeTileColor.copy(light = c.toHashedHex())
                    it.stateOff.tileColor = c
                }
                true
            }
            "iconOff" -> setAction<IconButtonTileTemplate> {
                if (isDark) {
                    it.stateOff.themeIconColor = it.stateOff.themeIconColor.copy(dark = c.toHashedHex())
                } else {
                    it.stateOff.themeIconColor = it.stateOff.themeIconColor.copy(light = c.toHashedHex())
                    it.stateOff.iconColor = c
                }
                true
            }
        }
    }

    companion object
}
