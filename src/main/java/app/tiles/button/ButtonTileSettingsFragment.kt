/*
 * Builds and handles the settings list for a button tile: a label visibility switch, then for the
 * on and off states a header, a label text field and tile, label and icon colour rows. Switch and
 * text edits write straight into the template through setAction. Colour rows open a
 * ColorPickerDialogFragment tagged with the field it edits. onColorSelected later maps that tag
 * back to the matching State setter, so the tag strings in both places must agree.
 */
package app.tiles.button

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.resources5.ResourceIds
import app.template.tile.TileIconPreviewFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.State

@Suppress("TooManyFunctions")
class ButtonTileSettingsFragment : TileIconPreviewFragment(TileMode.BUTTON),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Nullable cast: when no mode template is set this is null, and the pickers then open with a
     * null starting colour.
     */
    private val buttonTemplate: ButtonTileTemplate?
        get() = modeTemplate as ButtonTileTemplate?

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Switch and text edits return false from the setAction block, whereas the colour handlers
        // in onColorSelected return true; setAction decides what that flag leads to.
        adapter.setOnCheckedChangedListener(ViewIds.label_visibility) { _, checked ->
            setAction<ButtonTileTemplate> {
                it.isLabelsVisibility = checked
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.state_on,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, text: String, extra: String?) {
                    setAction<ButtonTileTemplate> {
                        // Each text change replaces the on-state label text; the id and extra
                        // arguments are not used.
                        it.stateOn.text = text
                        false
                    }
                }
            })

        adapter.setOnItemStyleListener(ViewIds.state_off,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, text: String, extra: String?) {
                    setAction<ButtonTileTemplate> {
                        it.stateOff.text = text
                        false
                    }
                }
            })

        // The tag given to show, here "bgOn", is what onColorSelected receives to route the picked
        // colour; the dialog starts from the current on-state tile colour.
        adapter.setOnListItemClickListener(ViewIds.bg_on) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOn?.tileColor
            ).show(childFragmentManager, "bgOn")
        }

        adapter.setOnListItemClickListener(ViewIds.bg_off) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOff?.tileColor
            ).show(childFragmentManager, "bgOff")
        }

        // Icon and label colour rows follow the same pattern with tags "iconOn", "iconOff",
        // "labelOn" and "labelOff".
        adapter.setOnListItemClickListener(ViewIds.icon_color_on) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOn?.iconColor
            ).show(childFragmentManager, "iconOn")
        }

        adapter.setOnListItemClickListener(ViewIds.icon_color_off) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOff?.iconColor
            ).show(childFragmentManager, "iconOff")
        }

        adapter.setOnListItemClickListener(ViewIds.label_color_on) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOn?.textColor
            ).show(childFragmentManager, "labelOn")
        }

        adapter.setOnListItemClickListener(ViewIds.label_color_off) {
            this.hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                buttonTemplate?.stateOff?.textColor
            ).show(childFragmentManager, "labelOff")
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        // Expects a ButtonTileTemplate; the cast throws ClassCastException for any other type.
        return buildSettingItems(template as ButtonTileTemplate)
    }

    override fun onIconChanged(template: TileTemplate, symbol: String) {
        setIconSymbol(template as ButtonTileTemplate, symbol)
    }

    /**
     * Both states are given the same icon as the base template, so the on and off looks differ
     * only in label text and colours.
     */
    protected fun setIconSymbol(template: ButtonTileTemplate, symbol: String) {
        super.onIconChanged(template, symbol)

        template.stateOn.iconName = symbol
        template.stateOff.iconName = symbol
    }

    /**
     * Result is the base items, then the label switch, then five rows for the on state and five
     * for the off state; for example three base items give 3 + 1 + 10 = 14 rows.
     */
    fun buildSettingItems(template: ButtonTileTemplate): Array<ListItem> {
        var items = super.buildItems(template)
        items = items + ListItem.SwitchListItem(
            ViewIds.label_visibility,
            titleResId = ResourceIds.labels_visibility, isChecked = template.isLabelsVisibility
        )

        items = items +
            buildSettingsArray(template.stateOn, true) +
            buildSettingsArray(template.stateOff, false)
        return items
    }

    /**
     * A tag not listed here, including null, matches no branch and the picked colour is dropped.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "bgOn" -> setAction<ButtonTileTemplate> {
                it.stateOn.setTileColor(color)
                true
            }
            "bgOff" -> setAction<ButtonTileTemplate> {
                it.stateOff.setTileColor(color)
                true
            }
            "iconOn" -> setAction<ButtonTileTemplate> {
                it.stateOn.setIconColor(color)
                true
            }
            "iconOff" -> setAction<ButtonTileTemplate> {
                it.stateOff.setIconColor(color)
                true
            }
            "labelOn" -> setAction<ButtonTileTemplate> {
                it.stateOn.setTextColor(color)
                true
            }
            "labelOff" -> setAction<ButtonTileTemplate> {
                it.stateOff.setTextColor(color)
                true
            }
        }
    }

    /**
     * Headers use the fixed ids -1 for the on state and -2 for the off state rather than a ViewIds
     * entry, so no listener set in setupAdapter refers to them.
     */
    companion object {
        // Header, label input and tile/label/icon colour items of one button state
        private fun buildSettingsArray(state: State, isOn: Boolean): Array<ListItem> = arrayOf(
            ListItem.HeaderListItem(
                if (isOn) -1 else -2,
                titleResId = if (isOn) ResourceIds.state_on_title else ResourceIds.state_off_title
            ),
            ListItem.TextInputListItem(
                id = if (isOn) ViewIds.state_on else ViewIds.state_off,
                labelResId = ResourceIds.state_label,
                value = state.text
            ),
            createColorItem(
                color = state.tileColor,
                id = if (isOn) ViewIds.bg_on else ViewIds.bg_off,
                title = if (isOn) ResourceIds.tile_color_on else ResourceIds.tile_color_off
            ),
            createColorItem(
                color = state.textColor,
                id = if (isOn) ViewIds.label_color_on else ViewIds.label_color_off,
                title = if (isOn) ResourceIds.label_color_on else ResourceIds.label_color_off
            ),
            createColorItem(
                color = state.iconColor,
                id = if (isOn) ViewIds.icon_color_on else ViewIds.icon_color_off,
                title = if (isOn) ResourceIds.icon_color_on else ResourceIds.icon_color_off
            )
        )
    }

}
