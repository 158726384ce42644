/*
 * Builds and edits the settings list for a TileMode.LABELS tile, which has a switch colour, a font
 * size and three labels, each with an icon, a name and three theme colours. buildItems turns the
 * template into list rows. setupAdapter links each row either to a direct template change through
 * setAction, or to a colour or icon picker shown under a string tag. onColorSelected and
 * onIconSelected handle the picker results by matching that same tag, so each tag passed to show()
 * must stay identical to the case that handles it. Labels are always addressed by the fixed
 * indices 0 to 2.
 */
package app.weltera.labels

import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createFontSizeText
import app.res.createTemplateLabelItems
import app.res.createColorItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate

/**
 * The base IconTileFragment is fixed to TileMode.LABELS, and the class implements
 * OnColorSelectionListener so that colour picks are handled in onColorSelected.
 */
class LabelsTileSettingsFragment : IconTileFragment(TileMode.LABELS), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * super.setupAdapter runs first so the base rows keep their listeners, then this mode's rows
     * are registered by their ViewIds.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Opens a colour picker seeded with the switch colour for the current theme, because
        // getColor is given isLight; a null template seeds it with null.
        adapter.setOnListItemClickListener(ViewIds.switchColor) {

            hideFragmentSystemBars()
            // The cast is nullable, so a null modeTemplate gives a null template, but a non-null
            // template of another type throws ClassCastException.
            val template = modeTemplate as LabelsTileTemplate?
            ColorPickerDialogFragment
                .newInstance(template?.themeSwitchColor?.getColor(isLight))
                .show(childFragmentManager, "switch")
        }
        // A new font size is written straight into the template; this action returns false, while
        // the icon and colour results return true.
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setAction<LabelsTileTemplate> {
                it.fontSize = fontSize
                return@setAction false
            }
        }

        // For label 1, an icon click opens a picker tagged "iconLbl1" and seeded with the current
        // icon, and a text edit writes the name and visibility into labels[0].
        adapter.setOnLabelEditListener(ViewIds.label1, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                hideFragmentSystemBars()
                val template = modeTemplate as LabelsTileTemplate?
                val icon = template?.labels?.get(0)?.icon
                IconPickerDialogFragment
                    .newInstance(icon)
                    .show(childFragmentManager, "iconLbl1")
            }

            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                setAction<LabelsTileTemplate> {
                    it.labels[0].apply {
                        name = label.text
                        // The stored flag is the inverse of the row's visible flag, so visible =
                        // true gives isNameHidden = false.
                        isNameHidden = !label.visible
                    }
                    return@setAction false
                }
            }
        })

        // This is the same wiring as label 1, but for labels[1] and the tag "iconLbl2".
        adapter.setOnLabelEditListener(ViewIds.label2, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                hideFragmentSystemBars()
                val template = modeTemplate as LabelsTileTemplate?
                val icon = template?.labels?.get(1)?.icon
                IconPickerDialogFragment
                    .newInstance(icon)
                    .show(childFragmentManager, "iconLbl2")
            }

            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                setAction<LabelsTileTemplate> {
                    it.labels[1].apply {
                        name = label.text
                        isNameHidden = !label.visible
                    }

                    return@setAction false
                }
            }
        })

        // This is the same wiring as label 1, but for labels[2] and the tag "iconLbl3".
        adapter.setOnLabelEditListener(ViewIds.label3, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(position: Int, label: LabelListItemDTO) {
                hideFragmentSystemBars()
                val template = modeTemplate as LabelsTileTemplate?
                val icon = template?.labels?.get(2)?.icon
                IconPickerDialogFragment
                    .newInstance(icon)
                    .show(childFragmentManager, "iconLbl3")
            }

            override fun onLabelChanged(position: Int, label: LabelListItemDTO) {
                setAction<LabelsTileTemplate> {
                    it.labels[2].apply {
                        name = label.text
                        isNameHidden = !label.visible
                    }

                    return@setAction false
                }
            }
        })

        // There are nine colour rows, three per label (icon, name, value). Each seeds the picker
        // with the current theme's colour and passes a tag that onColorSelected matches to decide
        // which field to change.
        adapter.setOnListItemClickListener(ViewIds.label1IconColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(0)?.themeIconColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl1Icon")
        }
        adapter.setOnListItemClickListener(ViewIds.label1NameColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(0)?.themeNameColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl1Label")
        }
        adapter.setOnListItemClickListener(ViewIds.label1ValueColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(0)?.themeValueColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl1Value")
        }
        adapter.setOnListItemClickListener(ViewIds.label2IconColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(1)?.themeIconColor?.getColor(isLight)
            // The tag "lbl12con" must match its case in onColorSelected character for character,
            // or the chosen colour is ignored.
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl12con")
        }
        adapter.setOnListItemClickListener(ViewIds.label2NameColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(1)?.themeNameColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl2Label")
        }
        adapter.setOnListItemClickListener(ViewIds.label2ValueColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(1)?.themeValueColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl2Value")
        }
        adapter.setOnListItemClickListener(ViewIds.label3IconColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(2)?.themeIconColor?.getColor(isLight)
            // The tag "lbl13con" must match its case in onColorSelected character for character,
            // or the chosen colour is ignored.
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl13con")
        }
        adapter.setOnListItemClickListener(ViewIds.label3NameColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(2)?.themeNameColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl3Label")
        }
        adapter.setOnListItemClickListener(ViewIds.label3ValueColor) {
            hideFragmentSystemBars()
            val template = modeTemplate as LabelsTileTemplate?
            val integer = template?.labels?.get(2)?.themeValueColor?.getColor(isLight)
            ColorPickerDialogFragment
                .newInstance(integer)
                .show(childFragmentManager, "lbl3Value")
        }
    }

    /**
     * The work is delegated to createLabelItems; the cast throws if the template is not a
     * LabelsTileTemplate.
     */
    override fun buildItems(template: TileTemplate, isEnabled: Boolean, isVisible: Boolean): Array<ListItem> {
        return createLabelItems(
            template as LabelsTileTemplate,
            isEnabled,
            isVisible
        )
    }

    /**
     * mode is compared with the tags the icon pickers were shown under in setupAdapter, and it
     * picks the label index 0, 1 or 2 whose icon is replaced; any other mode, including null, goes
     * to super.onIconSelected.
     */
    override fun onIconSelected(iconName: String, mode: String?) {
        when (mode) {
            "iconLbl1" -> {
                setAction<LabelsTileTemplate> {
                    it.labels[0].icon = iconName
                    return@setAction true
                }
            }
            "iconLbl2" -> {
                setAction<LabelsTileTemplate> {
                    it.labels[1].icon = iconName
                    return@setAction true
                }
            }
            "iconLbl3" -> {
                setAction<LabelsTileTemplate> {
                    it.labels[2].icon = iconName
                    return@setAction true
                }
            }
            else -> {
                // Unrecognised modes are passed to the base class, which keeps its own icon
                // choices working.
                super.onIconSelected(iconName, mode)
            }
        }
    }

    /**
     * The list is built in order: base rows, switch colour, font size, then each label's rows.
     * createLabelItems starts from super.buildItems, because calling the overridden buildItems
     * would call back into this method with no end.
     */
    fun createLabelItems(template: LabelsTileTemplate, isEnabled: Boolean, isVisible: Boolean): Array<ListItem> {
        // This is a var because += on an Array yields a new, longer array rather than growing the
        // old one.
        var items = super.buildItems(template, isEnabled, isVisible)
        items += template.themeSwitchColor.createColorItem(ViewIds.switchColor, isVisible, ResourceIds.switchColor)
        items += createFontSizeText(
            template.fontSize,
            ViewIds.fontSize,
            ResourceIds.fontSize,
            false,
            isEnabled
        )

        // A label's rows are added only when its data stream is not empty. For example, if only
        // dataStreams[1] is not empty, the list ends with label 2's rows and labels 1 and 3 are
        // not shown.
        if (template.dataStreams[0].isNotEmpty()) {
            // The title uses the 1-based label number, while labels and dataStreams use 0-based
            // indices; each label also gets its own negative first argument (-1, -2, -3) and its
            // own set of ViewIds.
            items += template.labels[0]
                .createTemplateLabelItems(
                    -1,
                    getString(ResourceIds.labelNumber, 1),
                    ViewIds.label1,
                    ViewIds.label1IconColor,
                    ViewIds.label1NameColor,
                    ViewIds.label1ValueColor,
                    isVisible,
                    isEnabled
                )
        }
        if (template.dataStreams[1].isNotEmpty()) {
            items += template.labels[1]
                .createTemplateLabelItems(
                    -2,
                    getString(ResourceIds.labelNumber, 2),
                    ViewIds.label2,
                    ViewIds.label2IconColor,
                    ViewIds.label2NameColor,
                    ViewIds.label2ValueColor,
                    isVisible,
                    isEnabled
                )
        }
        if (template.dataStreams[2].isNotEmpty()) {
            items += template.labels[2]
                .createTemplateLabelItems(
                    -3,
                    getString(ResourceIds.labelNumber, 3),
                    ViewIds.label3,
                    ViewIds.label3IconColor,
                    ViewIds.label3NameColor,
                    ViewIds.label3ValueColor,
                    isVisible,
                    isEnabled
                )
        }

        return items
    }

    /**
     * The tag picks which colour field changes. Tags that match no case, including null, leave the
     * template untouched, because the when has no else branch.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        // In dark mode only the dark theme color changes; otherwise the light one and the plain color are updated.
        when (tag) {
            "switch" -> {
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        // The picked Int is stored as its toHashedHex string in the theme pair,
                        // and copy is given only the dark value.
                        it.themeSwitchColor = it.themeSwitchColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeSwitchColor = it.themeSwitchColor.copy(light = color.toHashedHex())
                        // The plain Int field is kept in step with the light theme value only; a
                        // dark pick leaves it unchanged.
                        it.switchColor = color
                    }
                    return@setAction true
                }
            }
            "lbl1Icon" -> {
                // This case updates label 1's icon colour, using the same dark/light split as the
                // switch colour.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[0].themeIconColor = it.labels[0].themeIconColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[0].themeIconColor = it.labels[0].themeIconColor.copy(light = color.toHashedHex())
                        it.labels[0].iconColor = color
                    }
                    return@setAction true
                }
            }
            "lbl1Label" -> {
                // This case updates label 1's name colour and, in light mode, nameColor.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[0].themeNameColor = it.labels[0].themeNameColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[0].themeNameColor = it.labels[0].themeNameColor.copy(light = color.toHashedHex())
                        it.labels[0].nameColor = color
                    }
                    return@setAction true
                }
            }
            "lbl1Value" -> {
                // This case updates label 1's value colour and, in light mode, valueColor.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[0].themeValueColor = it.labels[0].themeValueColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[0].themeValueColor = it.labels[0].themeValueColor.copy(light = color.toHashedHex())
                        it.labels[0].valueColor = color
                    }
                    return@setAction true
                }
            }
            "lbl12con" -> {
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[1].themeIconColor = it.labels[1].themeIconColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[1].themeIconColor = it.labels[1].themeIconColor.copy(light = color.toHashedHex())
                        it.labels[1].iconColor = color
                    }
                    return@setAction true
                }
            }
            "lbl2Label" -> {
                // This case updates label 2's name colour and, in light mode, nameColor.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[1].themeNameColor = it.labels[1].themeNameColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[1].themeNameColor = it.labels[1].themeNameColor.copy(light = color.toHashedHex())
                        it.labels[1].nameColor = color
                    }
                    return@setAction true
                }
            }
            "lbl2Value" -> {
                // This case updates label 2's value colour and, in light mode, valueColor.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[1].themeValueColor = it.labels[1].themeValueColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[1].themeValueColor = it.labels[1].themeValueColor.copy(light = color.toHashedHex())
                        it.labels[1].valueColor = color
                    }
                    return@setAction true
                }
            }
            "lbl13con" -> {
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[2].themeIconColor = it.labels[2].themeIconColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[2].themeIconColor = it.labels[2].themeIconColor.copy(light = color.toHashedHex())
                        it.labels[2].iconColor = color
                    }
                    return@setAction true
                }
            }
            "lbl3Label" -> {
                // This case updates label 3's name colour and, in light mode, nameColor.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[2].themeNameColor = it.labels[2].themeNameColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[2].themeNameColor = it.labels[2].themeNameColor.copy(light = color.toHashedHex())
                        it.labels[2].nameColor = color
                    }
                    return@setAction true
                }
            }
            "lbl3Value" -> {
                // This case updates label 3's value colour and, in light mode, valueColor; like
                // every colour case it returns true from setAction.
                setAction<LabelsTileTemplate> {
                    if (isDark) {
                        it.labels[2].themeValueColor = it.labels[2].themeValueColor.copy(dark = color.toHashedHex())
                    } else {
                        it.labels[2].themeValueColor = it.labels[2].themeValueColor.copy(light = color.toHashedHex())
                        it.labels[2].valueColor = color
                    }
                    return@setAction true
                }
            }
        }
    }

    companion object
}
