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
 * Settings screen for the four on/off colours of an icon button group; each colour row opens a
 * picker whose result comes back through onColorSelected.
 */
class IconButtonSettingsFragment :
    BaseGroupTemplateFragment(GroupMode.ICON_BUTTON),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Each click listener id must match the id given to the same colour item in itemsFor, or the
     * row opens nothing.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.w) {
            hideFragmentSystemBars(this)
            // With no template loaded the picker still opens, just with a null starting colour.
            val template = getGroupTemplate() as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOn?.tileColor)
                .show(childFragmentManager, "bgOn")
        }

        adapter.setOnListItemClickListener(ViewIds.F) {
            hideFragmentSystemBars(this)
            val template = getGroupTemplate() as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOn?.iconColor)
                .show(childFragmentManager, "iconOn")
        }

        adapter.setOnListItemClickListener(ViewIds.v) {
            hideFragmentSystemBars(this)
            val template = getGroupTemplate() as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOff?.tileColor)
                .show(childFragmentManager, "bgOff")
        }

        adapter.setOnListItemClickListener(ViewIds.E) {
            hideFragmentSystemBars(this)
            val template = getGroupTemplate() as BrilaTiaTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.stateOff?.iconColor)
                .show(childFragmentManager, "iconOff")
        }
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return itemsFor(template as BrilaTiaTemplate)
    }

    /**
     * Base items come first, then the four colour rows in the order on tile, on icon, off tile,
     * off icon.
     */
    fun itemsFor(template: BrilaTiaTemplate): Array<ListItem> {
        val items = super.buildItems(template)
        return items.plus(
            arrayOf(
                template.stateOn.tileColor().createColorItem(ViewIds.w, ResourceIds.Eq),
                template.stateOn.iconColor().createColorItem(ViewIds.F, ResourceIds.Gq),
                template.stateOff.tileColor().createColorItem(ViewIds.v, ResourceIds.xq),
                template.stateOff.iconColor().createColorItem(ViewIds.E, ResourceIds.zq)
            )
        )
    }

    /**
     * The section keys below must match the tags passed to show() in setupAdapter; a renamed tag
     * on either side drops the picked colour without error.
     */
    override fun onColorSelected(value: String?, @ColorInt pickedColor: Int) {
        // A null tag means the source is unknown, so nothing is changed.
        val section = value ?: return

        // Unknown tags fall through every branch and leave the template untouched.
        when (section) {
            "bgOn" ->
                applyTemplateChange { template ->
                    template.stateOn.tileColor = pickedColor
                    true
                }

            "bgOff" ->
                applyTemplateChange { template ->
                    template.stateOff.tileColor = pickedColor
                    true
                }

            "iconOn" ->
                applyTemplateChange { template ->
                    template.stateOn.iconColor = pickedColor
                    true
                }

            "iconOff" ->
                applyTemplateChange { template ->
                    template.stateOff.iconColor = pickedColor
                    true
                }
        }
    }
}
