/*
 * Settings screen for an IconSegmentedControl widget that adds a colour header and a theme-colour
 * row below the parent's items. Clicking that row opens a colour picker, which is seeded with the
 * widget's colour for the current theme. The picked colour comes back through onColorSelected,
 * which writes it into the widget through setWidgetUpdater.
 */
package app.hilt.widget2

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl

class IconColorSettings : TextWidgetSettingsFragment<IconSegmentedControl>(),
	ColorPickerDialogFragment.OnColorSelectionListener {

	override fun setupAdapter(adapter: ZenbefenListAdapter) {
		super.setupAdapter(adapter)
		adapter.setOnListItemClickListener(ViewIds.themeColor) {
			hideFragmentSystemBars()
			// A missing widget or theme colour passes null, so the picker opens without a preset.
			ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme)).show(childFragmentManager, "color")
		}
	}

	override fun buildItems(
		widget: IconSegmentedControl,
		isEnabled: Boolean,
		defaultEnabled: Boolean
	): Array<ListItem> {
		return super.buildItems(widget, isEnabled, defaultEnabled)
			.plus(HeaderListItem(
				ViewIds.colorHeader,
				titleResId = ResourceIds.colorHeaderTitle
			))
			.plus(createThemeColorItem(
				widget.themeColor, ViewIds.themeColor, defaultEnabled,
				titleRes = ResourceIds.colorLabel))
	}

	override fun onColorSelected(colorHex: String?, color: Int) {
		setWidgetUpdater {
			// A dark-theme pick only updates the dark value, while a light-theme pick also calls
			// setColor on the widget.
			if (isDarkTheme) {
				it.themeColor.dark = color.toHashedHex()
			} else {
				it.themeColor.light = color.toHashedHex()
				it.setColor(color)
			}
			true
		}
	}
}
