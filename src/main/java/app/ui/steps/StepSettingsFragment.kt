package app.ui.steps

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.SettingsListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.AbstractStep

class StepSettingsFragment : TextWidgetSettingsFragment<AbstractStep>(),
        ColorPickerDialogFragment.OnColorSelectionListener {
    public override fun setupAdapter(adapter: SettingsListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            // System bars are hidden before the picker dialog is shown over this fragment.
            hideFragmentSystemBars(this)
            val step = this.getWidget()
            // This stays null when no widget is loaded. useSecondColor picks which theme color the
            // picker starts from.
            val color: Int? = step?.themeColor?.getColor(this.useSecondColor())

            ColorPickerDialogFragment.newInstanceFromInt(color).show(
                    childFragmentManager, "color")
        }
        // The listener receives the selected option id, not an index. See SetArrowsOnAction.
        adapter.setOnListItemToggleChangedListener2(ViewIds.arrows) { position ->
            setAction(
                    SetArrowsOnAction(
                            position
                    )
            )
        }
    }

    override fun buildItems(widget: AbstractStep, isPortrait: Boolean, isTablet: Boolean): Array<ListItem> {
        var items = super.buildItems(widget, isPortrait, isTablet)
        items += ListItem.HeaderListItem(ViewIds.designHeader, titleResId = ResourceIds.designHeaderTitle)
        // The selected option mirrors isArrowsOn: arrowsOn when true, arrowsOff otherwise.
        items += ListItem.ToggleListItem2(ViewIds.arrows, isPortrait, ResourceIds.arrowsTitle, titleResIds = intArrayOf(ResourceIds.arrowsOnTitle, ResourceIds.arrowsOffTitle), ids = intArrayOf(ViewIds.arrowsOn, ViewIds.arrowsOff), selectedId = if (widget.isArrowsOn) ViewIds.arrowsOn else ViewIds.arrowsOff)
        items += widget.themeColor.createThemeColorItem(ViewIds.themeColor, isTablet)
        return items
    }

    /**
     * The tag is ignored, so every picker shown by this fragment lands here.
     */
    override fun onColorSelected(tag: String, color: Int) {
        setAction {

            if (isEditingSecondColor()) {
                it.themeColor = it.themeColor.copy(second = toHashedHex(color))
            } else {
                // Only the first theme color also updates the plain color field. Editing the
                // second color leaves that field untouched.
                it.themeColor = it.themeColor.copy(first = toHashedHex(color))
                it.color = color
            }

            true
        }
    }
}
