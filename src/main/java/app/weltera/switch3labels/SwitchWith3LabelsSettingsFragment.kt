/*
 * Builds and handles the settings list for a group template in SWITCH_3LABELS mode: a switch
 * color, a font size and up to three label sections, each with text, visibility, an icon and three
 * colors. setupAdapter wires list rows to handlers. Text and font edits write straight into the
 * template, while row clicks open a color or icon picker under a string tag. The picker's answer
 * arrives in onColorSelected or onIconSelected, which use that same tag to pick the field to set.
 * Every change goes through updateTemplate, so the template must be a
 * SwitchWith3LabelsGroupTemplate whose label list has at least three entries.
 */
package app.weltera.switch3labels

import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate
import app.dialogs.ColorPickerDialogFragment
import app.hilt.fragment3.BaseGroupTemplateFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.res.createFontSizeText
import app.res.toLabelItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter

/**
 * Implements the color picker's listener interface, and onColorSelected tells its results apart
 * only by tag, so every tag passed to show must have a matching branch there.
 */
class SwitchWith3LabelsSettingsFragment : BaseGroupTemplateFragment(GroupMode.SWITCH_3LABELS), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Calls the base setup first, then registers handlers keyed by this mode's view ids.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // The tag "switch" is the key onColorSelected uses to write the chosen color back to
        // switchColor. When no template is set, templateOf() gives null and that null is passed on
        // as the starting color.
        adapter.setOnListItemClickListener(ViewIds.switchColor) {
            ColorPickerDialogFragment.newInstance(templateOf()?.switchColor)
                .show(childFragmentManager, "switch")
        }

        // The row position is unused. The new size is written straight to the template, and the
        // lambda returns false, as each text or size edit here does, while picker results return
        // true.
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { position, fontSize ->
            updateTemplate { it.setFontSize(fontSize); false }
        }

        // The three label listeners differ only in list index and icon tag: label N's row edits
        // groupLabels[N-1].
        adapter.setOnLabelEditListener(ViewIds.label1, object : ZenbefenListAdapter.ItemEventListener {
                override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                    this@SwitchWith3LabelsSettingsFragment.hideFragmentSystemBars()
                    val icon = templateOf()?.groupLabels?.get(0)?.icon
                    // The tag iconLbl1 must match the branch in onIconSelected, or the chosen
                    // symbol goes to the base implementation instead.
                    IconPickerDialogFragment.newInstance(icon).show(childFragmentManager, "iconLbl1")
                }

                override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                    updateTemplate {
                        it.groupLabels[0].name = label.text
                        // The row reports visibility and the template stores its opposite, so
                        // visible = true gives isNameHidden = false.
                        it.groupLabels[0].isNameHidden = !label.visible
                        return@updateTemplate false
                    }
            }
        })

        adapter.setOnLabelEditListener(ViewIds.label2, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                this@SwitchWith3LabelsSettingsFragment.hideFragmentSystemBars()
                val icon = templateOf()?.groupLabels?.get(1)?.icon
                IconPickerDialogFragment.newInstance(icon).show(childFragmentManager, "iconLbl2")
            }

            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                updateTemplate {
                    it.groupLabels[1].name = label.text
                    it.groupLabels[1].isNameHidden = !label.visible
                    return@updateTemplate false
                }
            }
        })

        adapter.setOnLabelEditListener(ViewIds.label3, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                this@SwitchWith3LabelsSettingsFragment.hideFragmentSystemBars()
                val icon = templateOf()?.groupLabels?.get(2)?.icon
                IconPickerDialogFragment.newInstance(icon).show(childFragmentManager, "iconLbl3")
            }

            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                updateTemplate {
                    it.groupLabels[2].name = label.text
                    it.groupLabels[2].isNameHidden = !label.visible
                    return@updateTemplate false
                }
            }
        })

        // The nine color rows follow one pattern. Each hides the system bars, reads one label's
        // current color (null when no template is set), then opens the picker with a tag that
        // onColorSelected maps back to that same field.
        adapter.setOnListItemClickListener(ViewIds.label1IconColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(0)?.iconColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl1Icon")
        }

        adapter.setOnListItemClickListener(ViewIds.label1NameColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(0)?.nameColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl1Label")
        }

        adapter.setOnListItemClickListener(ViewIds.label1ValueColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(0)?.valueColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl1Value")
        }

        adapter.setOnListItemClickListener(ViewIds.label2IconColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(1)?.iconColor
            // onColorSelected matches this exact spelling, lbl12con, for label 2's icon color, so
            // both places must change together.
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl12con")
        }

        adapter.setOnListItemClickListener(ViewIds.label2NameColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(1)?.nameColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl2Label")
        }

        adapter.setOnListItemClickListener(ViewIds.label2ValueColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(1)?.valueColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl2Value")
        }

        adapter.setOnListItemClickListener(ViewIds.label3IconColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(2)?.iconColor
            // The same holds for lbl13con, which onColorSelected maps to label 3's icon color.
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl13con")
        }

        adapter.setOnListItemClickListener(ViewIds.label3NameColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(2)?.nameColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl3Label")
        }

        adapter.setOnListItemClickListener(ViewIds.label3ValueColor) {
            hideFragmentSystemBars()
            val comp = templateOf()?.groupLabels?.get(2)?.valueColor
            ColorPickerDialogFragment.newInstance(comp).show(childFragmentManager, "lbl3Value")
        }
    }

    /**
     * The base hands over a general GroupTemplate, and this cast throws ClassCastException if the
     * fragment is given a template of another type.
     */
    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return buildTemplateItems(template as SwitchWith3LabelsGroupTemplate)
    }

    /**
     * Starts from the base items and appends rows in a fixed order: switch color, font size, then
     * labels 1, 2 and 3. Array plus builds a new array each time, which is why items is a var. A
     * label section appears only when its dataStream is non-empty. For example, if only label 2
     * has one, the list is the base rows, switch color, font size, then label 2's rows alone.
     */
    fun buildTemplateItems(template: SwitchWith3LabelsGroupTemplate): Array<ListItem> {
        var items = super.buildItems(template)
        items += createColorItem(template.switchColor, ViewIds.switchColor, ResourceIds.switchColorTitle)
        items += createFontSizeText(template.fontSize, ViewIds.fontSize, ResourceIds.fontSizeTitle, false)
        if (template.groupLabels[0].dataStream.isNotEmpty()) {
            items += template.groupLabels[0].toLabelItems(
                -1, getString(ResourceIds.labelNumberTitle, 1),
                ViewIds.label1, ViewIds.label1IconColor, ViewIds.label1NameColor, ViewIds.label1ValueColor
            )
        }
        if (template.groupLabels[1].dataStream.isNotEmpty()) {
            items += template.groupLabels[1].toLabelItems(
                -2,
                getString(ResourceIds.labelNumberTitle, 2),
                ViewIds.label2,ViewIds.label2IconColor, ViewIds.label2NameColor, ViewIds.label2ValueColor
            )
        }
        if (template.groupLabels[2].dataStream.isNotEmpty()) {
            items += template.groupLabels[2].toLabelItems(
                -3,
                getString(ResourceIds.labelNumberTitle, 3),
                ViewIds.label3,ViewIds.label3IconColor, ViewIds.label3NameColor, ViewIds.label3ValueColor
            )
        }
        return items
    }

    /**
     * Sets the symbol on the label whose tag the picker was opened with. Any tag other than the
     * three label tags falls through to the base implementation.
     */
    override fun onIconSelected(symbol: String, tag: String?) {
        when (tag) {
            "iconLbl1" -> {
                updateTemplate {
                    it.groupLabels[0].icon = symbol
                    true
                }
            }
            "iconLbl2" -> {
                updateTemplate {
                    it.groupLabels[1].icon = symbol
                    true
                }
            }
            "iconLbl3" -> {
                updateTemplate {
                    it.groupLabels[2].icon = symbol
                    true
                }
            }
            else -> super.onIconSelected(symbol, tag)
        }
    }

    /**
     * Each color tag shown in setupAdapter has one branch here. A tag with no branch, null
     * included, is ignored and leaves the template unchanged.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "switch" -> updateTemplate { it.switchColor = color; true }
            "lbl1Icon" -> updateTemplate { it.groupLabels[0].iconColor = color; true }
            "lbl1Label" -> updateTemplate { it.groupLabels[0].nameColor = color; true }
            "lbl1Value" -> updateTemplate { it.groupLabels[0].valueColor = color; true }
            "lbl12con" -> updateTemplate { it.groupLabels[1].iconColor = color; true }
            "lbl2Label" -> updateTemplate { it.groupLabels[1].nameColor = color; true }
            "lbl2Value" -> updateTemplate { it.groupLabels[1].valueColor = color; true }
            "lbl13con" -> updateTemplate { it.groupLabels[2].iconColor = color; true }
            "lbl3Label" -> updateTemplate { it.groupLabels[2].nameColor = color; true }
            "lbl3Value" -> updateTemplate { it.groupLabels[2].valueColor = color; true }
        }
    }

    /**
     * Gives null when no template is loaded. A non-null template of another type makes the cast
     * throw.
     */
    private fun templateOf() = groupTemplate as SwitchWith3LabelsGroupTemplate?

    /** The base's template update, typed as this mode's template (a template of this mode is one). */
    private fun updateTemplate(update: (SwitchWith3LabelsGroupTemplate) -> Boolean) =
        observeTemplates { update(it as SwitchWith3LabelsGroupTemplate) }

    companion object
}
