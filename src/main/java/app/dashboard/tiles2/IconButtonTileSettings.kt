package app.dashboard.tiles2

import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.res.createShapeItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import app.listitem.ListItem

/**
 * Settings screen for ICON_BUTTON tiles; it also receives the colors picked in the dialogs it
 * opens.
 */
class IconButtonTileSettings :
    IconTileFragment<IconButtonTileTemplate>(TileMode.ICON_BUTTON),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Only the position equal to ViewIds.square gives SQUARE; every other position gives
        // CIRCLE.
        adapter.setOnListItemToggleChangedListener(ViewIds.items) { position ->
            action {
                it.iconBgShape = if (position == ViewIds.square) {
                    Shape.SQUARE
                } else {
                    Shape.CIRCLE
                }
                false
            }
        }

        // Each dialog tag ("bgOn", "bgOff", "iconOn", "iconOff") must match a branch in
        // onColorSelected, or the picked color is dropped. A missing template or color passes null
        // as the start color.
        adapter.setOnListItemClickListener(ViewIds.background_on) {
            hideSystemBars()
            val integer = template?.stateOn?.themeTileColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "bgOn")
        }

        adapter.setOnListItemClickListener(ViewIds.background_off) {
            hideSystemBars()
            val integer = template?.stateOff?.themeTileColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "bgOff")
        }

        adapter.setOnListItemClickListener(ViewIds.icon_on) {
            hideSystemBars()
            val integer = template?.stateOn?.themeIconColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "iconOn")
        }

        adapter.setOnListItemClickListener(ViewIds.icon_off) {
            hideSystemBars()
            val integer = template?.stateOff?.themeIconColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(integer).show(childFragmentManager, "iconOff")
        }
    }

    override fun buildItems(
        modeTemplate: IconButtonTileTemplate,
        supportAlwaysLightOrDark: Boolean,
        supportLight: Boolean,
    ): Array<ListItem> {
        // The shape and color rows are always appended after the inherited rows, in this order.
        val globalItems = super.buildItems(modeTemplate, supportAlwaysLightOrDark, supportLight)

        val shapeItem = modeTemplate.iconBgShape.createShapeItem(nameResId = ResourceIds.shape)
        // All four theme colors must be non-null on the template; a null one throws here.
        val bgOnItem = modeTemplate.stateOn.themeTileColor!!.createColorItem(
            id = ViewIds.background_on,
            nameResId = ResourceIds.background_on,
            withDivider = supportLight,
        )
        val iconOnItem = modeTemplate.stateOn.themeIconColor!!.createColorItem(
            id = ViewIds.icon_on,
            nameResId = ResourceIds.icon_on,
            withDivider = supportLight,
        )

        val bgOffItem = modeTemplate.stateOff.themeTileColor!!.createColorItem(
            id = ViewIds.background_off,
            nameResId = ResourceIds.background_off,
            withDivider = supportLight,
        )
        val iconOffItem = modeTemplate.stateOff.themeIconColor!!.createColorItem(
            id = ViewIds.icon_off,
            nameResId = ResourceIds.icon_off,
            withDivider = supportLight,
        )

        return globalItems + arrayOf(
            shapeItem,
            bgOnItem,
            iconOnItem,
            bgOffItem,
            iconOffItem,
        )
    }

    /**
     * The icon name is copied to both states, so the on and off states show the same icon.
     */
    override fun setIconName(modeTemplate: IconButtonTileTemplate, iconName: String) {
        super.setIconName(modeTemplate, iconName)
        modeTemplate.stateOn.iconName = iconName
        modeTemplate.stateOff.iconName = iconName
    }

    /**
     * A null or unknown tag matches no branch and changes nothing. When colors are linked, only
     * `second` is replaced; otherwise `first` is replaced and the plain int color field is set
     * too.
     */
    override fun onColorSelected(tag: String?, c: Int) {
        when (tag) {
            "bgOn" -> action {
                if (isColorsLinked) {
                    it.stateOn.themeTileColor = it.stateOn.themeTileColor.copy(second = c.toHashedHex())
                } else {
                    it.stateOn.themeTileColor = it.stateOn.themeTileColor.copy(first = c.toHashedHex())
                    it.stateOn.tileColor = c
                }
                true
            }
            "iconOn" -> action {
                if (isColorsLinked) {
                    it.stateOn.themeIconColor = it.stateOn.themeIconColor.copy(second = c.toHashedHex())
                } else {
                    it.stateOn.themeIconColor = it.stateOn.themeIconColor.copy(first = c.toHashedHex())
                    it.stateOn.iconColor = c
                }
                true
            }
            "bgOff" -> action {
                if (isColorsLinked) {
                    it.stateOff.themeTileColor = it.stateOff.themeTileColor.copy(second = c.toHashedHex())
                } else {
                    it.stateOff.themeTileColor = it.stateOff.themeTileColor.copy(first = c.toHashedHex())
                    it.stateOff.tileColor = c
                }
                true
            }
            "iconOff" -> action {
                if (isColorsLinked) {
                    it.stateOff.themeIconColor = it.stateOff.themeIconColor.copy(second = c.toHashedHex())
                } else {
                    it.stateOff.themeIconColor = it.stateOff.themeIconColor.copy(first = c.toHashedHex())
                    it.stateOff.iconColor = c
                }
                true
            }
        }
    }

    companion object
}
