/*
 * Edits the tile and icon colours of an icon-button group for its on and off states. The list adds
 * four colour rows to the base rows. Tapping a row opens a ColorPickerDialogFragment on the child
 * fragment manager, seeded with the current colour and tagged with one of four strings. The picker
 * reports back through onColorSelected, which receives that tag as value. The tag decides which of
 * the four colour fields is written through observeTemplates. The tag strings in setupAdapter and
 * in the when branches must match exactly, or a picked colour is silently dropped.
 */
package brilatia

import androidx.annotation.ColorInt
import app.dialogs.ColorPickerDialogFragment
import app.hilt.fragment3.BaseGroupTemplateFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate

/**
 * Implementing the picker's listener is how the colour a dialog picks comes back to this fragment.
 */
class IconButtonSettingsFragment :
    BaseGroupTemplateFragment(GroupMode.ICON_BUTTON),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Each click handler hides the system bars first and then shows a picker for one colour
        // field; the four handlers differ only in field and tag.
        adapter.setOnListItemClickListener(ViewIds.iconButtonGroupTileOn) {
            hideFragmentSystemBars()
            val template = groupTemplate as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOn?.tileColor)
                .show(childFragmentManager, "bgOn")
        }

        adapter.setOnListItemClickListener(ViewIds.iconButtonGroupIconOn) {
            hideFragmentSystemBars()
            val template = groupTemplate as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOn?.iconColor)
                .show(childFragmentManager, "iconOn")
        }

        adapter.setOnListItemClickListener(ViewIds.iconButtonGroupTileOff) {
            hideFragmentSystemBars()
            val template = groupTemplate as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOff?.tileColor)
                .show(childFragmentManager, "bgOff")
        }

        adapter.setOnListItemClickListener(ViewIds.iconButtonGroupIconOff) {
            hideFragmentSystemBars()
            val template = groupTemplate as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOff?.iconColor)
                .show(childFragmentManager, "iconOff")
        }
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return itemsFor(template as BrilaTiaTemplate)
    }

    /**
     * Each row's id must match one of the click listeners above, and the order of the rows is tile
     * on, icon on, tile off, icon off.
     */
    fun itemsFor(template: BrilaTiaTemplate): Array<ListItem> {
        val items = super.buildItems(template)
        return items.plus(
            arrayOf(
                createColorItem(template.stateOn.tileColor, ViewIds.iconButtonGroupTileOn, ResourceIds.Eq),
                createColorItem(template.stateOn.iconColor, ViewIds.iconButtonGroupIconOn, ResourceIds.Gq),
                createColorItem(template.stateOff.tileColor, ViewIds.iconButtonGroupTileOff, ResourceIds.xq),
                createColorItem(template.stateOff.iconColor, ViewIds.iconButtonGroupIconOff, ResourceIds.zq)
            )
        )
    }

    override fun onColorSelected(value: String?, @ColorInt pickedColor: Int) {
        // A null tag means the dialog cannot be traced back to a field, so the result is ignored.
        val section = value ?: return

        // A tag that matches no branch falls through and changes nothing.
        when (section) {
            "bgOn" ->
                observeTemplates { template -> template as BrilaTiaTemplate
                    // pickedColor is a packed ARGB int, and it is stored as given.
                    template.stateOn.tileColor = pickedColor
                    true
                }

            "bgOff" ->
                observeTemplates { template -> template as BrilaTiaTemplate
                    template.stateOff.tileColor = pickedColor
                    true
                }

            "iconOn" ->
                observeTemplates { template -> template as BrilaTiaTemplate
                    template.stateOn.iconColor = pickedColor
                    true
                }

            "iconOff" ->
                observeTemplates { template -> template as BrilaTiaTemplate
                    // Each branch changes exactly one field of one state and leaves the other
                    // three colours as they were.
                    template.stateOff.iconColor = pickedColor
                    true
                }
        }
    }
}
