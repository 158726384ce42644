/*
 * Builds and drives the settings list for an image-with-labels tile. buildItems adds image,
 * scaling, switch-colour, font-size and per-label rows after the parent's rows, and setupAdapter
 * binds each row id to a handler. Every edit ends as a function on ImageLabelsTileTemplate handed
 * to setAction, either inline or through one of the small private action classes. Colour and icon
 * rows open dialogs tagged with a string, and the chosen value comes back through onColorSelected
 * or onIconSelected, which dispatch on that same tag. The tags in setupAdapter and in the
 * callbacks must therefore stay identical.
 */
package app.imagelabels

import android.os.Bundle
import app.contract.ImageEditLauncher
import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createFontSizeText
import app.res.createImageScalingOptions
import app.res.createTemplateLabelItems
import app.res.createColorItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.displays.image.ImageScaling

class ImageLabelsSettingsFragment : IconTileFragment(TileMode.IMAGE_LABELS), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Re-reads modeTemplate and casts it on every access. It is null when modeTemplate is null, so
     * a dialog opened then starts from a null colour or icon. A non-null template of another type
     * throws ClassCastException.
     */
    private val labelsTemplate get() = modeTemplate as ImageLabelsTileTemplate?

    private val imagePicker = ImageEditLauncher { _, imageUrl -> setAction(SetCustomImageAction(this, imageUrl)) }

    /**
     * Appends rows in a fixed order after the parent's rows: toggle, image, scaling, switch colour
     * and font size, then label 1 and label 2 rows, each added only when its data stream is
     * non-empty. Example: with a non-empty first stream and an empty second one, only the label 1
     * rows are added.
     */
    override fun buildItems(template: TileTemplate, isDarkTheme: Boolean, canBeRenamed: Boolean): Array<ListItem> {
        // This is an unchecked cast, so any other TileTemplate subtype throws here.
        val themeTemplate = template as ImageLabelsTileTemplate
        var items = super.buildItems(themeTemplate, isDarkTheme, canBeRenamed)
        // The selected option follows isCustomImageOn. These option ids must match the ids that
        // the toggle listener in setupAdapter compares against.
        val toggle = ListItem.ToggleListItem2(
            id = ViewIds.customImageToggle,
            titleResIds = intArrayOf(ResourceIds.defaultImage, ResourceIds.customImage),
            ids = intArrayOf(ViewIds.defaultImageOption, ViewIds.customImageOption),
            selectedId = if (themeTemplate.isCustomImageOn) ViewIds.customImageOption else ViewIds.defaultImageOption
        )
        // This local row shadows the imagePicker launcher field and is enabled only while a custom
        // image is on. Its URL is the light customImage when canBeRenamed is true and
        // darkCustomImage otherwise.
        val imagePicker = ListItem.ImageUrlListItem(
            id = ViewIds.customImage,
            isEnabled = themeTemplate.isCustomImageOn,
            imageUrl = if (canBeRenamed) themeTemplate.customImage else themeTemplate.darkCustomImage,
            titleResId = ResourceIds.image
        )
        val imageScaling = createImageScalingOptions(themeTemplate.imageScaling, requireContext(), ViewIds.imageScaling, isDarkTheme)
        // themeSwitchColor must be non-null here, or the !! throws.
        val switch = themeTemplate.themeSwitchColor!!.createColorItem(ViewIds.switchColor, canBeRenamed, titleRes = ResourceIds.switchColor)
        val fontSize = createFontSizeText(themeTemplate.fontSize, ViewIds.fontSize, ResourceIds.fontSize, false, isDarkTheme)

        // Array plus array creates a new array each time, which is why items is a var.
        items = items + arrayOf(toggle, imagePicker, imageScaling, switch, fontSize)

        // dataStreams and labels must each hold at least two entries, since indexes 0 and 1 are
        // read without bounds checks.
        if (themeTemplate.dataStreams[0].isNotEmpty()) {
            items = items + themeTemplate.labels[0].createTemplateLabelItems(-1, getString(ResourceIds.labelNumber, 1), ViewIds.label1, ViewIds.label1IconColor, ViewIds.label1NameColor, ViewIds.label1ValueColor, canBeRenamed, isDarkTheme)
        }

        if (themeTemplate.dataStreams[1].isNotEmpty()) {
            items = items + themeTemplate.labels[1].createTemplateLabelItems(-2, getString(ResourceIds.labelNumber, 2), ViewIds.label2, ViewIds.label2IconColor, ViewIds.label2NameColor, ViewIds.label2ValueColor, canBeRenamed, isDarkTheme)
        }

        return items
    }

    /**
     * Registers handlers after the parent's, keyed by row id. Each handler either edits the
     * template through setAction or opens a dialog whose tag routes the result back.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Receives the id of the chosen option; any id other than customImageOption counts as the
        // default image.
        adapter.setOnListItemToggleChangedListener2(ViewIds.customImageToggle) {
            val checked = it == ViewIds.customImageOption
            // Updates the image row in the adapter at once, separately from the template change
            // that follows.
            adapter.setItemCheckedByValue(ViewIds.customImage, checked)
            setAction<ImageLabelsTileTemplate> { template ->
                template.isCustomImageOn = checked
                // This action returns false, as do the scaling, font-size and label-name actions.
                // The image, colour and icon actions return true.
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.imageScaling) {
            setAction<ImageLabelsTileTemplate> { template ->
                template.imageScaling = when (it) {
                    // Only imageScalingFit maps to FIT; every other id, including unexpected ones,
                    // gives FILL.
                    ViewIds.imageScalingFit -> ImageScaling.FIT
                    else -> ImageScaling.FILL
                }
                false
            }
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setAction<ImageLabelsTileTemplate> { template ->
                template.fontSize = fontSize
                false
            }
        }


        adapter.setOnListItemClickListener(ViewIds.switchColor) {
            hideFragmentSystemBars()
            // Starts the picker at the switch colour for the current theme, or null when no
            // template is loaded. The "switch" tag routes the result to onColorSelected.
            ColorPickerDialogFragment.newInstance(labelsTemplate?.themeSwitchColor?.getColor(isLight)).show(childFragmentManager, "switch")
        }

        adapter.setOnListItemClickListener(ViewIds.customImage) {
            hideFragmentSystemBars()
            // Light theme edits customImage and dark theme edits darkCustomImage, the same split
            // that SetCustomImageAction applies to the returned URL.
            val imageUrl = when {
                isLight -> labelsTemplate?.customImage
                else -> labelsTemplate?.darkCustomImage
            }
            imagePicker.launch(titleResId = ResourceIds.image, imageUrl = imageUrl)
        }

        adapter.setOnLabelEditListener(ViewIds.label1, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(tileLabelNumber: Int, label: LabelListItemDTO) {
                hideFragmentSystemBars()
                // The iconLbl1 tag sends the picked symbol to SetIconLabel1Action through
                // onIconSelected.
                IconPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(0)?.icon).show(childFragmentManager, "iconLbl1")
            }

            override fun onLabelChanged(tileLabelNumber: Int, label: LabelListItemDTO) {
                // Only the name and its visibility come from the DTO; tileLabelNumber is not read.
                setAction(SetLabel1NameAction(label))
            }
        })

        adapter.setOnLabelEditListener(ViewIds.label2, object : ZenbefenListAdapter.ItemEventListener {
            override fun onIconClicked(tileLabelNumber: Int, label: LabelListItemDTO) {
                hideFragmentSystemBars()
                // The iconLbl2 tag routes the picked symbol to SetIconLabel2Action.
                IconPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(1)?.icon).show(childFragmentManager, "iconLbl2")
            }

            override fun onLabelChanged(tileLabelNumber: Int, label: LabelListItemDTO) {
                setAction(SetLabel2NameAction(label))
            }
        })

        adapter.setOnListItemClickListener(ViewIds.label1IconColor) {
            hideFragmentSystemBars()
            // Each label colour row opens the picker at the current theme's value. Its tag selects
            // the matching branch in onColorSelected.
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(0)?.themeIconColor?.getColor(isLight)).show(childFragmentManager, "lbl1Icon")
        }

        adapter.setOnListItemClickListener(ViewIds.label1NameColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(0)?.themeNameColor?.getColor(isLight)).show(childFragmentManager, "lbl1Label")
        }

        adapter.setOnListItemClickListener(ViewIds.label1ValueColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(0)?.themeValueColor?.getColor(isLight)).show(childFragmentManager, "lbl1Value")
        }

        adapter.setOnListItemClickListener(ViewIds.label2IconColor) {
            hideFragmentSystemBars()
            // The tag "lbl12con" must match the branch in onColorSelected character for character.
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(1)?.themeIconColor?.getColor(isLight)).show(childFragmentManager, "lbl12con")
        }

        adapter.setOnListItemClickListener(ViewIds.label2NameColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(1)?.themeNameColor?.getColor(isLight)).show(childFragmentManager, "lbl2Label")
        }

        adapter.setOnListItemClickListener(ViewIds.label2ValueColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(labelsTemplate?.labels?.get(1)?.themeValueColor?.getColor(isLight)).show(childFragmentManager, "lbl2Value")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the launcher when the fragment is created, so it is registered before any
        // click on the image row can launch it.
        imagePicker.register(this)
    }

    /**
     * Holds the fragment rather than a theme flag, so isLight is read when the action runs. A null
     * URL is stored as is, clearing that theme's image.
     */
    private class SetCustomImageAction(private val fragment: ImageLabelsSettingsFragment, private val value: String?) : (ImageLabelsTileTemplate) -> Boolean {
        override fun invoke(it: ImageLabelsTileTemplate): Boolean {
            if (fragment.isLight) {
                it.customImage = value
            } else {
                it.darkCustomImage = value
            }
            return true
        }
    }

    /**
     * Writes the name from dto.text and hides the name when dto.visible is false.
     */
    private class SetLabel1NameAction(private val dto: LabelListItemDTO) : (ImageLabelsTileTemplate) -> Boolean {
        override fun invoke(it: ImageLabelsTileTemplate): Boolean {
            it.labels[0].apply {
                name = dto.text
                isNameHidden = !dto.visible
            }
            return false
        }
    }

    /**
     * Same as SetLabel1NameAction but for labels[1].
     */
    private class SetLabel2NameAction(private val dto: LabelListItemDTO) : (ImageLabelsTileTemplate) -> Boolean {
        override fun invoke(it: ImageLabelsTileTemplate): Boolean {
            it.labels[1].apply {
                name = dto.text
                isNameHidden = !dto.visible
            }
            return false
        }
    }

    /**
     * Dispatches on the dialog tag; an unknown or null tag does nothing. In dark theme only the
     * dark half of the theme colour changes. In light theme the light half changes and the plain
     * colour field is also set. Example: picking a colour for "lbl1Icon" in light mode sets the
     * light part of labels[0].themeIconColor and labels[0].iconColor.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "switch" -> setAction<ImageLabelsTileTemplate> {
                // isDark is read when the action runs, not when the colour was picked.
                if (isDark) {
                    // copy keeps the light value and replaces only the dark one, stored as the
                    // string from toHashedHex.
                    it.themeSwitchColor = it.themeSwitchColor.copy(dark = color.toHashedHex())
                } else {
                    it.themeSwitchColor = it.themeSwitchColor.copy(light = color.toHashedHex())
                    // Only the light branch also writes the plain colour field; the dark branch
                    // leaves it unchanged.
                    it.switchColor = color
                }
                true
            }
            "lbl1Icon" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[0].themeIconColor = it.labels[0].themeIconColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[0].themeIconColor = it.labels[0].themeIconColor.copy(light = color.toHashedHex())
                    it.labels[0].iconColor = color
                }
                true
            }
            "lbl1Label" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[0].themeNameColor = it.labels[0].themeNameColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[0].themeNameColor = it.labels[0].themeNameColor.copy(light = color.toHashedHex())
                    it.labels[0].nameColor = color
                }
                true
            }
            "lbl1Value" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[0].themeValueColor = it.labels[0].themeValueColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[0].themeValueColor = it.labels[0].themeValueColor.copy(light = color.toHashedHex())
                    it.labels[0].valueColor = color
                }
                true
            }
            "lbl12con" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[1].themeIconColor = it.labels[1].themeIconColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[1].themeIconColor = it.labels[1].themeIconColor.copy(light = color.toHashedHex())
                    it.labels[1].iconColor = color
                }
                true
            }
            "lbl2Label" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[1].themeNameColor = it.labels[1].themeNameColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[1].themeNameColor = it.labels[1].themeNameColor.copy(light = color.toHashedHex())
                    it.labels[1].nameColor = color
                }
                true
            }
            "lbl2Value" -> setAction<ImageLabelsTileTemplate> {
                if (isDark) {
                    it.labels[1].themeValueColor = it.labels[1].themeValueColor.copy(dark = color.toHashedHex())
                } else {
                    it.labels[1].themeValueColor = it.labels[1].themeValueColor.copy(light = color.toHashedHex())
                    it.labels[1].valueColor = color
                }
                true
            }
        }
    }

    /**
     * Replaces the icon of the first label with the chosen symbol.
     */
    private class SetIconLabel1Action(private val symbol: String) : (ImageLabelsTileTemplate) -> Boolean {
        override fun invoke(it: ImageLabelsTileTemplate): Boolean {
            it.labels[0].icon = symbol
            return true
        }
    }

    /**
     * Replaces the icon of the second label with the chosen symbol.
     */
    private class SetIconLabel2Action(private val symbol: String) : (ImageLabelsTileTemplate) -> Boolean {
        override fun invoke(it: ImageLabelsTileTemplate): Boolean {
            it.labels[1].icon = symbol
            return true
        }
    }

    /**
     * Tags other than the two label tags, including null, fall through to the parent's handler.
     */
    override fun onIconSelected(symbol: String, tag: String?) {
        when (tag) {
            "iconLbl1" -> setAction(SetIconLabel1Action(symbol))
            "iconLbl2" -> setAction(SetIconLabel2Action(symbol))
            else -> super.onIconSelected(symbol, tag)
        }
    }

    companion object
}
