/*
 * Lets the user edit a level display widget: axis flip, line color, an optional custom background
 * with its own color, and pill or rounded edges. buildItems turns the widget's current state into
 * rows added after those of the base class, and setupAdapter links each row's id to a handler.
 * Each handler changes the display inside setWidgetUpdater. The two color rows open a color picker
 * under the tag "color" or "colorBg", and onColorSelected uses the tag it gets back to pick which
 * color to write.
 */
package app.widget.level

import androidx.annotation.ColorInt
import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideFragmentSystemBars
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay

class LevelDisplaySettings: TextWidgetSettingsFragment<AbstractLevelDisplay>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Flipping the axis returns false from the updater, unlike the color and background
        // changes, which return true.
        adapter.setOnCheckedChangedListener(ViewIds.axisFlip) { _, isChecked ->
            setWidgetUpdater {  display ->
                display.isAxisFlipOn = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.customBackground) { _, isChecked ->
            setWidgetUpdater { display ->
                display.isCustomBackground = isChecked
                true
            }
        }

        // Any selected id other than edgeRounded sets the edges to pill.
        adapter.setOnListItemToggleChangedListener2(ViewIds.edges) { edgeId ->
            setWidgetUpdater { display ->
                display.isRoundedEdges = edgeId == ViewIds.edgeRounded
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            // The picker starts at the current color for the active light or dark theme; it gets
            // null when there is no widget or theme color.
            val color = widget?.themeColor?.getColor(isLightTheme)
            // The tag "color" is the id that later comes back to onColorSelected.
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
        }

        adapter.setOnListItemClickListener(ViewIds.backgroundColor) {
            hideFragmentSystemBars()
            val color = widget?.themeCustomBackgroundColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "colorBg")
        }
    }

    override fun buildItems(
        widget: AbstractLevelDisplay,
        editMode: Boolean,
        isLight: Boolean
    ): Array<ListItem> {
        // Rows are added in display order: level header, axis flip, color, custom-background
        // switch, background color, edges header, edges toggle.
        var items = super.buildItems(widget, editMode, isLight)

        items = items.plus(
            ListItem.HeaderListItem(
                id = ViewIds.levelHeader,
                titleResId = ResourceIds.levelHeaderTitle
            )
        )
        items = items.plus(
            ListItem.SwitchListItem(
                id = ViewIds.axisFlip,
                isEnabled = editMode,
                titleResId = ResourceIds.axisFlipTitle,
                isChecked = widget.isAxisFlipOn
            )
        )
        items = items.plus(
            createThemeColorItem(
                themeColor = widget.themeColor,
                id = ViewIds.color,
                isLight = isLight
            )
        )

        items = items.plus(
            ListItem.SwitchListItem(
                id = ViewIds.customBackground,
                titleResId = ResourceIds.customBackgroundTitle,
                isChecked = widget.isCustomBackground
            )
        )
        // The widget must have a custom background theme color here, or this throws; the row is
        // enabled only while the custom background is on.
        items = items.plus(
            createThemeColorItem(
                themeColor = widget.themeCustomBackgroundColor!!,
                id = ViewIds.backgroundColor,
                isLight = isLight,
                titleRes = ResourceIds.backgroundColorTitle,
                enabled = widget.isCustomBackground
            )
        )

        items = items.plus(
            ListItem.HeaderListItem(
                id = ViewIds.edgesHeader,
                isEnabled = editMode,
                titleResId = ResourceIds.edgesHeaderTitle
            )
        )
        items = items.plus(
            ListItem.ToggleListItem2(
                id = ViewIds.edges,
                isEnabled = editMode,
                titleResIds = intArrayOf(ResourceIds.edgePillTitle, ResourceIds.edgeRoundedTitle),
                ids = intArrayOf(ViewIds.edgePill, ViewIds.edgeRounded),
                selectedId = if (widget.isRoundedEdges) ViewIds.edgeRounded else ViewIds.edgePill
            )
        )
        return items
    }

    override fun onColorSelected(id: String?, @ColorInt color: Int) {
        // The id is the tag passed to show(), so any id other than "color" or "colorBg" is
        // ignored.
        if (id == "color") {
            setWidgetUpdater { display ->
                // The dark theme keeps its own color; the plain color follows the light theme
                if (isDarkTheme) {
                    display.themeColor.dark = color.toHashedHex()
                } else {
                    display.themeColor.light = color.toHashedHex()
                    display.color = color
                }

                true
            }
        } else if (id == "colorBg") {
            setWidgetUpdater { display ->
                if (isDarkTheme) {
                    display.themeCustomBackgroundColor.dark = color.toHashedHex()
                } else {
                    // As with the main color, the dark theme writes only its hex value, while the
                    // light theme also updates the plain background color int.
                    display.themeCustomBackgroundColor.light = color.toHashedHex()
                    display.customBackgroundColor = color
                }

                true
            }
        }
    }
}
