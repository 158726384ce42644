/*
 * Builds the colour and size-lock rows of a switch widget's settings list and writes the user's
 * choices back to the widget. buildItems appends a header, three colour rows and a locked/unlocked
 * toggle after the parent's rows. setupAdapter binds listeners to those rows by their view ids.
 * Each colour row opens a ColorPickerDialogFragment under a string tag, and the picker reports
 * back through onColorSelected with that tag, so the tags passed to show and the tags matched
 * there must stay identical. Every change goes through setWidgetUpdater, whose lambda changes the
 * widget and returns a flag.
 */
package app.switchsettings

import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorSetting
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.listitem.ListItem
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.Switch

class SwitchColorSettings: TextWidgetSettingsFragment<Switch>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Calls the parent first so its listeners stay registered, then adds listeners for the rows
     * built in buildItems; the ids used here must match the ids given to those rows.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // The picker opens at the widget's live colour, or at null while no widget is loaded.
        adapter.setOnListItemClickListener(ViewIds.color_handle) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment
                .newInstance(widget?.handleColor)
                .show(childFragmentManager, "colorHandle")
        }

        adapter.setOnListItemClickListener(ViewIds.color_on) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment
                .newInstance(widget?.onBackgroundColor)
                .show(childFragmentManager, "colorOn")
        }

        adapter.setOnListItemClickListener(ViewIds.color_off) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment
                .newInstance(widget?.offBackgroundColor)
                .show(childFragmentManager, "colorOff")
        }

        // The toggle reports the id of the selected option
        adapter.setOnListItemToggleChangedListener2(ViewIds.lock_size) { position ->
            setWidgetUpdater {
                // Any selected id other than option_locked, including option_unlocked, unlocks the
                // size.
                it.isLockSize = position == ViewIds.option_locked
                false
            }
        }
    }

    /**
     * Rows follow the parent's rows in a fixed order: header, on colour, off colour, handle
     * colour, then the size-lock toggle.
     */
    override fun buildItems(widget: Switch, visible: Boolean, editable: Boolean): Array<ListItem> {
        var items = super.buildItems(widget, visible, editable)

        items = items +
            ListItem.HeaderListItem(ViewIds.colors_header, titleResId = ResourceIds.colors_header_title)

        // Each title is the shared colour format filled with the on, off or handle label, and
        // editable is passed down to the row.
        items = items +
            widget.themeOnBackgroundColor.createColorSetting(
                id = ViewIds.color_on,
                title = getString(ResourceIds.color_format, getString(ResourceIds.label_on)),
                editable = editable
            )

        items = items +
            widget.themeOffBackgroundColor.createColorSetting(
                id = ViewIds.color_off,
                title = getString(ResourceIds.color_format, getString(ResourceIds.label_off)),
                editable = editable
            )

        items = items +
            widget.themeHandleColor.createColorSetting(
                id = ViewIds.color_handle,
                title = getString(ResourceIds.color_format, getString(ResourceIds.label_handle)),
                editable = editable
            )

        // titleResIds and ids are parallel arrays, with unlocked at index 0 and locked at index 1.
        // The toggle is enabled by visible, while the colour rows take editable instead.
        items = items +
            ListItem.ToggleListItem2(
                id = ViewIds.lock_size,
                isEnabled = visible,
                labelResId = ResourceIds.lock_size_title,
                titleResIds = intArrayOf(ResourceIds.option_unlocked, ResourceIds.option_locked),
                ids = intArrayOf(ViewIds.option_unlocked, ViewIds.option_locked),
                selectedId = if (widget.isLockSize) ViewIds.option_locked else ViewIds.option_unlocked,
            )

        return items
    }

    // The tag tells which colour the picker was opened for
    override fun onColorSelected(tag: String?, color: Int) {
        // The when has no else, so a null tag or any tag other than the three used in setupAdapter
        // matches no branch and the colour is dropped.
        when (tag) {
            "colorOn" -> setWidgetUpdater {
                // Under the dark theme only the dark variant changes. Otherwise the light
                // variant is stored and the live colour is also set. Colour updates return true to
                // updateWidget, unlike the size lock.
                if (isDarkTheme) {
                    it.themeOnBackgroundColor = it.themeOnBackgroundColor
                        .copy(
                            dark = color.toHashedHex()
                        )
                } else {
                    it.themeOnBackgroundColor = it.themeOnBackgroundColor
                        .copy(
                            light = color.toHashedHex()
                        )

                    it.onBackgroundColor = color
                }
                true
            }
            "colorOff" -> setWidgetUpdater {
                // Same light/dark rule as the on colour, applied to the off background fields.
                if (isDarkTheme) {
                    it.themeOffBackgroundColor = it.themeOffBackgroundColor
                        .copy(
                            dark = color.toHashedHex()
                        )
                } else {
                    it.themeOffBackgroundColor = it.themeOffBackgroundColor
                        .copy(
                            light = color.toHashedHex()
                        )

                    it.offBackgroundColor = color
                }
                true
            }
            "colorHandle" -> setWidgetUpdater {
                // Same light/dark rule again, applied to the handle fields.
                if (isDarkTheme) {
                    it.themeHandleColor = it.themeHandleColor
                        .copy(
                            dark = color.toHashedHex()
                        )
                } else {
                    it.themeHandleColor = it.themeHandleColor
                        .copy(
                            light = color.toHashedHex()
                        )

                    it.handleColor = color
                }
                true
            }
        }
    }

    companion object

}
