package app.widget.level

import androidx.annotation.ColorInt
import app.color.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.extensions.hideFragmentSystemBars
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createThemeColorOption
import app.res.edgeIcon
import app.res.edgeTitleRes
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay

/**
 * Settings screen for a level display. It also receives colors from the picker dialogs tagged
 * "color" and "colorBg".
 */
class LevelDisplaySettings: TextWidgetSettingsFragment<AbstractLevelDisplay>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnCheckedChangedListener(ViewIds.axisFlip) { _, isChecked ->
            updateWidget {  display ->
                display.isAxisFlipOn = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.customBackground) { _, isChecked ->
            updateWidget { display ->
                display.isCustomBackground = isChecked
                // Returns true, unlike the axis and edge handlers. The background color item built
                // in buildItems reads isCustomBackground for hexEnable.
                true
            }
        }

        adapter.setOnListItemToggleChangedListener(ViewIds.edges) { index ->
            updateWidget { display ->
                display.isRoundedEdges = index == ViewIds.edgeRounded
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            val color = widget?.themeColor?.getColor(isLightTheme())
            // The tag must match the id compared in onColorSelected. color is null when there is
            // no widget.
            ColorPickerDialogFragment.newInstanceFromInt(color).show(childFragmentManager, "color")
        }

        adapter.setOnListItemClickListener(ViewIds.backgroundColor) {
            hideFragmentSystemBars()
            val color = widget?.themeCustomBackgroundColor?.getColor(isLightTheme())
            // The tag must match the "colorBg" branch of onColorSelected.
            ColorPickerDialogFragment.newInstanceFromInt(color).show(childFragmentManager, "colorBg")
        }
    }

    override fun buildItems(
        widget: AbstractLevelDisplay,
        editMode: Boolean,
        isDarkTheme: Boolean
    ): Array<ListItem> {
        // Items show in the order they are appended, after the base text settings.
        var items = super.buildItems(widget, editMode, isDarkTheme)

        items = items.plus(
            ListItem.HeaderListItem(
                id = ViewIds.levelHeader,
                titleResId = ResourceIds.levelHeaderTitle
            )
        )
        items = items.plus(
            ListItem.SwitchListItem(
                id = ViewIds.axisFlip,
                editMode = editMode,
                name = ResourceIds.axisFlipTitle,
                isChecked = widget.isAxisFlipOn
            )
        )
        items = items.plus(
            createThemeColorOption(
                themeColor = widget.themeColor,
                id = ViewIds.color,
                isDarkTheme = isDarkTheme
            )
        )

        items = items.plus(
            ListItem.SwitchListItem(
                id = ViewIds.customBackground,
                name = ResourceIds.customBackgroundTitle,
                isChecked = widget.isCustomBackground
            )
        )
        items = items.plus(
            createThemeColorOption(
                themeColor = widget.themeCustomBackgroundColor!!,
                id = ViewIds.backgroundColor,
                isDarkTheme = isDarkTheme,
                titleRes = ResourceIds.backgroundColorTitle,
                hexEnable = widget.isCustomBackground
            )
        )

        items = items.plus(
            ListItem.HeaderListItem(
                id = ViewIds.edgesHeader,
                editMode = editMode,
                titleResId = ResourceIds.edgesHeaderTitle
            )
        )
        items = items.plus(
            ListItem.ToggleListItem(
                id = ViewIds.edges,
                editMode = editMode,
                labels = DEFAULT_EDGES.map { it.edgeTitleRes }.toIntArray(),
                iconIds = DEFAULT_EDGES.map { it.edgeIcon }.toIntArray(),
                selectedIndex = if (widget.isRoundedEdges) ViewIds.edgeRounded else ViewIds.edgePill
            )
        )
        return items
    }

    /**
     * id is the picker's fragment tag. A null or unknown tag changes nothing.
     */
    override fun onColorSelected(id: String?, @ColorInt color: Int) {
        if (id == "color") {
            updateWidget { display ->
                // The dark theme keeps its own color; the plain color follows the light theme
                if (isDarkTheme()) {
                    display.themeColor = display.themeColor.copy(
                        darkModeBgColor = color.toHashedHex()
                    )
                } else {
                    display.themeColor = display.themeColor.copy(
                        lightModeBgColor = color.toHashedHex()
                    )
                    display.color = color
                }

                true
            }
        } else if (id == "colorBg") {
            updateWidget { display ->
                if (isDarkTheme()) {
                    display.themeCustomBackgroundColor = display.themeCustomBackgroundColor.copy(
                        darkModeBgColor = color.toHashedHex()
                    )
                } else {
                    display.themeCustomBackgroundColor = display.themeCustomBackgroundColor.copy(
                        lightModeBgColor = color.toHashedHex()
                    )
                    // As with the main color, customBackgroundColor follows only the light-theme
                    // choice.
                    display.customBackgroundColor = color
                }

                true
            }
        }
    }

    companion object {
        /**
         * Array position is the toggle index. Labels, icons and selectedIndex all depend on this
         * order.
         */
        private val DEFAULT_EDGES = arrayOf(
            StyledButton.Edge.PILL,
            StyledButton.Edge.ROUNDED
        )
    }
}
