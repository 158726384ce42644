/*
 * Builds the settings list for page-mode tiles and routes each edit back into the PageTileTemplate
 * through setAction. buildItems adds label, text color and font size items after the inherited
 * ones. setupAdapter wires listeners by view id so that label edits, font size changes and color
 * picks each reach the template. The text color item opens a color picker tagged "valColor", and
 * onColorSelected applies a result only when it carries that tag.
 */
package app.pagetile

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem2.LabelListItemDTO
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorItem
import app.res.createFontSizeSelector
import app.res.createLabelItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate

class PageTileSettings : IconTileFragment(TileMode.PAGE),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Label edits write both the text and its visibility into the template, while icon clicks
        // do nothing.
        adapter.setOnLabelEditListener(
            ViewIds.VIEW_ID_LABEL,
            object : ZenbefenListAdapter.ItemEventListener {
                override fun onIconClicked(
                    position: Int,
                    label: LabelListItemDTO,
                ) {
                }

                override fun onLabelChanged(
                    position: Int,
                    label: LabelListItemDTO,
                ) {
                    setAction<PageTileTemplate> {
                        it.setValueName(label.text)
                        it.setShowTileLabel(label.visible)
                        false
                    }
                }
            },
        )
        adapter.setOnFontSizeChangedListener(ViewIds.VIEW_ID_FONT_SIZE) { _, fontSize ->
            setAction<PageTileTemplate> {
                it.setFontSize(fontSize)
                false
            }
        }
        adapter.setOnListItemClickListener(ViewIds.VIEW_ID_TEXT_COLOR) {
            hideFragmentSystemBars()
            // If no template is set, null reaches the picker as the starting color; the "valColor"
            // tag is the same string onColorSelected checks before applying a result.
            val template = modeTemplate as PageTileTemplate?
            ColorPickerDialogFragment.newInstance(template?.themeTextColor?.getColor(isLight))
                .show(childFragmentManager, "valColor")
        }
    }

    override fun buildItems(template: TileTemplate, buildTimeEnabled: Boolean, enabled: Boolean): Array<ListItem> {
        return createTileItems(template as PageTileTemplate, buildTimeEnabled, enabled)
    }

    fun createTileItems(
        template: PageTileTemplate,
        buildTimeEnabled: Boolean,
        enabled: Boolean
    ): Array<ListItem> {
        val superItems = super.buildItems(template, buildTimeEnabled, enabled)

        // The label item is enabled by buildTimeEnabled, as the font size selector is, while the
        // color item is enabled by enabled.
        val labelItem =
            LabelListItemDTO(
                false,
                text = template.valueName,
            ).createLabelItem(
                ViewIds.VIEW_ID_LABEL,
                enabled = buildTimeEnabled,
            )

        val colorItem =
            template.themeTextColor!!.createColorItem(
                ViewIds.VIEW_ID_TEXT_COLOR,
                enabled,
                ResourceIds.third_line_title,
            )

        val fontSizeText = template.fontSize
            .createFontSizeSelector(
                ViewIds.VIEW_ID_FONT_SIZE,
                buildTimeEnabled,
                ResourceIds.column_text_size,
            )

        // Inherited items come first, followed by the label, color and font size items in that
        // order.
        return superItems.plus(arrayOf(labelItem, colorItem, fontSizeText))
    }

    override fun onColorSelected(dialogId: String?, color: Int) {
        // Results from a dialog with any other tag are ignored.
        if ("valColor" == dialogId) {
            setAction<PageTileTemplate> {
                // Only the variant for the current theme changes. For example, picking a color in
                // light mode sets the light variant to color.toHashedHex() and textColor to the
                // same Int, leaving the dark variant as it was; in dark mode textColor is left
                // unchanged.
                if (isDark) {
                    it.themeTextColor = it.themeTextColor.copy(dark = color.toHashedHex())
                } else {
                    it.themeTextColor = it.themeTextColor.copy(light = color.toHashedHex())
                    it.textColor = color
                }
                true
            }
        }
    }

    companion object
}
