package app.hilt.widget2

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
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
			// Opens with the colour for the current theme; a null widget passes null.
			ColorPickerDialogFragment.newInstanceFromInt(widget?.themeColor?.getColor(isLightTheme())).show(childFragmentManager, "color")
		}
	}

	override fun buildItems(
		widget: IconSegmentedControl,
		isEnabled: Boolean,
		defaultEnabled: Boolean
	): Array<ListItem> {
		// The colour header and colour row always follow the base items.
		return super.buildItems(widget, isEnabled, defaultEnabled)
			.plus(HeaderListItem(
				ViewIds.colorHeader,
				headerText = ResourceIds.colorHeaderTitle
			))
			.plus(widget.themeColor.createColorItem(
				ViewIds.themeColor, defaultEnabled,
				label = ResourceIds.colorLabel))
	}

	override fun onColorSelected(colorHex: String?, color: Int) {
		updateWidget {
			// Only the colour for the active theme is changed. The dark theme leaves setColor
			// untouched, and the light theme also applies it directly.
			if (isDarkTheme()) {
				it.themeColor = it.themeColor.copy(darkColor = color.toHashedHex())
			} else {
				it.themeColor = it.themeColor.copy(lightColor = color.toHashedHex())
				it.setColor(color)
			}
			true
		}
	}
}
