/*
 * Lets the user edit an icon dimmer tile template. buildConfigItems appends a shape toggle and
 * three color rows to the inherited list items, and setupAdapter wires those rows to handlers.
 * Each color row opens a ColorPickerDialogFragment in the child fragment manager under a tag.
 * onColorSelected later uses that same tag to decide which template color to write. Shape, icon
 * and color changes are all applied through setAction on the template.
 */
package app.weltera.icondimmer

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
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
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape

class IconDimmerSettingsFragment :
  IconTileFragment(TileMode.ICON_DIMMER), ColorPickerDialogFragment.OnColorSelectionListener {
  override fun setupAdapter(adapter: ZenbefenListAdapter) {
    super.setupAdapter(adapter)
    // Any toggle in the shape group other than the square id selects a circle.
    adapter.setOnListItemToggleChangedListener2(ViewIds.shapeGroup) { viewId: Int ->
      setAction { template: IconDimmerTileTemplate ->
        template.iconBgShape = if (viewId == ViewIds.shapeSquare) {
            Shape.SQUARE
          } else {
            Shape.CIRCLE
          }
        false
      }
    }
    adapter.setOnListItemClickListener(ViewIds.iconColor) { _: Int ->
      hideFragmentSystemBars()
      // The picker is seeded with the stored color for the current light or dark theme, or with
      // null when there is no template or no such color.
      val template = modeTemplate as IconDimmerTileTemplate?
      val iconColor =
        template?.themeIconColor?.getColor(isLight)
      // The tag "icon" must match the "icon" branch in onColorSelected, and likewise "bg" and
      // "lvl" below.
      ColorPickerDialogFragment.newInstance(iconColor)
        .show(childFragmentManager, "icon")
    }
    adapter.setOnListItemClickListener(ViewIds.levelBgColor) { _: Int ->
      hideFragmentSystemBars()
      val template = modeTemplate as IconDimmerTileTemplate?
      val levelBgColor =
        template?.themeLevelBgColor?.getColor(isLight)
      ColorPickerDialogFragment.newInstance(levelBgColor)
        .show(childFragmentManager, "bg")
    }
    adapter.setOnListItemClickListener(ViewIds.levelFgColor) { _: Int ->
      hideFragmentSystemBars()
      val template = modeTemplate as IconDimmerTileTemplate?
      val levelFgColor =
        template?.themeLevelFgColor?.getColor(isLight)
      ColorPickerDialogFragment.newInstance(levelFgColor)
        .show(childFragmentManager, "lvl")
    }
  }

  override fun buildItems(
    template: TileTemplate,
    editable: Boolean,
    interactive: Boolean,
  ): Array<ListItem> = buildConfigItems(template as IconDimmerTileTemplate, editable, interactive)

  override fun onIconSelected(
    template: TileTemplate,
    symbol: String,
  ) {
    setIconSymbol(template as IconDimmerTileTemplate, symbol)
  }

  protected fun setIconSymbol(
    template: IconDimmerTileTemplate,
    symbol: String,
  ) {
    // The parent's handling runs first, and only then is the symbol stored on the template's icon.
    super.onIconSelected(template, symbol)
    template.icon = symbol
  }

  fun buildConfigItems(
    template: IconDimmerTileTemplate,
    isEditable: Boolean,
    canSetValues: Boolean,
  ): Array<ListItem> {
    // The four new rows go after the inherited items, in the order shape, icon color, level
    // background and level foreground.
    val items = super.buildItems(template, isEditable, canSetValues)
    // Throws if the template has no shape or lacks any of the three themed colors.
    val shapeItem =
      template.iconBgShape!!.createShapeItem(
        isEditable = isEditable,
        titleRes = ResourceIds.iconBgShape,
      )
    val iconColorItem =
      template.themeIconColor!!.createColorItem(
        id = ViewIds.iconColor,
        isLight = canSetValues,
        titleRes = ResourceIds.iconColor,
      )
    val levelBgColorItem =
      template.themeLevelBgColor!!.createColorItem(
        id = ViewIds.levelBgColor,
        isLight = canSetValues,
        titleRes = ResourceIds.levelBgColor,
      )
    val levelFgColorItem =
      template.themeLevelFgColor!!.createColorItem(
        id = ViewIds.levelFgColor,
        isLight = canSetValues,
        titleRes = ResourceIds.levelFgColor,
      )

    return items +
      arrayOf(
        shapeItem,
        iconColorItem,
        levelBgColorItem,
        levelFgColorItem,
      )
  }

  override fun onColorSelected(
    tag: String?,
    color: Int,
  ) {
    // In dark mode only the dark entry of the themed color changes. In light mode the light entry
    // is replaced and the plain color is set as well. A null tag or one other than "icon", "bg" or
    // "lvl" does nothing.
    when (tag) {
      "icon" ->
        setAction<IconDimmerTileTemplate> { template ->
          val iconColor = template.themeIconColor
          if (isDark) {
            template.setThemeIconColor(iconColor.copy(dark = color.toHashedHex()))
          } else {
            template.setThemeIconColor(iconColor.copy(light = color.toHashedHex()))
            template.setIconColor(color)
          }
          true
        }
      "bg" ->
        setAction<IconDimmerTileTemplate> { template ->
          val bgColor = template.themeLevelBgColor
          if (isDark) {
            template.setThemeLevelBgColor(bgColor.copy(dark = color.toHashedHex()))
          } else {
            template.setThemeLevelBgColor(bgColor.copy(light = color.toHashedHex()))
            template.setLevelBgColor(color)
          }
          true
        }
      "lvl" ->
        setAction<IconDimmerTileTemplate> { template ->
          val fgColor = template.themeLevelFgColor
          if (isDark) {
            template.setThemeLevelFgColor(fgColor.copy(dark = color.toHashedHex()))
          } else {
            template.setThemeLevelFgColor(fgColor.copy(light = color.toHashedHex()))
            template.setLevelFgColor(color)
          }
          true
        }
    }
  }

  companion object
}
