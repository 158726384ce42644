/*
 * Shows and edits a formatted-text widget's style, alignment, theme color and wrap-height switch
 * as a settings list. buildItems appends these rows after the base class's rows, and setupAdapter
 * wires their clicks, switch and alignment callbacks to setWidgetUpdater lambdas that change the
 * widget. Color changes arrive later through onColorSelected, called back by the color picker
 * dialog. onCountrySelected treats its position as an index into TextStyle.SORTED. Picking a style
 * is handed to a TextStyleFragment, which the host edit activity swaps in.
 */
package widget.text

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.CountrySelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.BlockSwitchListItem
import app.listitem.ListItem.HeaderListItem
import app.res.ViewIds
import app.res.createHorizontalAlignmentItem
import app.res.createTextStyleItem
import app.res.createThemeColorItem
import app.res.createVerticalAlignmentItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.model.core.widget.interfaces.FormattedText
import textstyle.TextStyleFragment

class FormattedTextFragment : TextWidgetSettingsFragment<FormattedText>(), ColorPickerDialogFragment.OnColorSelectionListener, CountrySelectionListener {

    /**
     * Always returns false, because multiLine is a constant initialised to false.
     */
    fun isMultiLine(): Boolean {
        return multiLine
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.colorRow) {
            // The picker opens preset to the theme color chosen by isLightTheme; when no widget is
            // loaded, the preset passed in is null.
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme)).show(childFragmentManager, "color")
        }


        adapter.setOnListItemClickListener(ViewIds.formattedTextStyle) {
            onStyleClick()
        }


        // Stores the switch state in isWrapHeight; this updater and the alignment updaters below
        // return false, whereas the color and style updaters return true.
        adapter.setOnCheckedChangedListener(ViewIds.formattedTextWrapHeight) { _, checked -> setWidgetUpdater {
            it.isWrapHeight = checked
            false
        } }


        adapter.horizontalAlignmentListener = { _, alignment ->
            setWidgetUpdater {
                it.horizontalAlignment = alignment
                false
            }
        }

        adapter.verticalAlignmentListener = { _, alignment ->
            setWidgetUpdater {
                it.verticalAlignment = alignment
                false
            }
        }
    }


    override fun buildItems(
        widget: FormattedText,
        canCoding: Boolean,
        isDarkMode: Boolean
    ): Array<ListItem> {
        // The base rows come first, so these rows always follow them. The style and alignment rows
        // are disabled when canCoding is false, while the color row takes no canCoding flag and is
        // built for isDarkMode instead.
        return super.buildItems(widget, canCoding, isDarkMode) +
            arrayOf(
                HeaderListItem(id = ViewIds.X5, titleResId = ResourceIds.Pi),
                widget.textStyle.createTextStyleItem(ViewIds.formattedTextStyle, enabled = canCoding),
                widget.horizontalAlignment.createHorizontalAlignmentItem(
                    ViewIds.formattedTextHorizontalAlignment,
                    enabled = canCoding
                ),
                widget.verticalAlignment.createVerticalAlignmentItem(ViewIds.formattedTextVerticalAlignment, enabled = canCoding),
                createThemeColorItem(
                    widget.themeColor,
                    ViewIds.colorRow,
                    isDarkMode
                ),
                // Wrap-height options only apply to full-width widgets
                HeaderListItem(
                    id = ViewIds.formattedTextLayoutHeader,
                    isVisible = viewModel.constructorSettings.wrapHeightSupport && canCoding && widget.width == GridMode.COLUMNS_24.columns,
                    titleResId = ResourceIds.Xe
                ),
                BlockSwitchListItem(
                    id = ViewIds.formattedTextWrapHeight,
                    titleResId = ResourceIds.Jp,
                    isChecked = widget.isWrapHeight,
                    isVisible = viewModel.constructorSettings.wrapHeightSupport && canCoding && widget.width == GridMode.COLUMNS_24.columns
                )
            )
    }

    private val multiLine: Boolean = false

    /**
     * Ignores tag and value and uses position only as an index into TextStyle.SORTED; an
     * out-of-range position such as -1 or SORTED.size makes getOrNull return null, so the widget
     * is left untouched.
     */
    override fun onCountrySelected(tag: String?, position: Int, value: String?) {
        TextStyle.SORTED.getOrNull(position)?.let {
            setWidgetUpdater { widget ->
                widget.textStyle = it
                true
            }
        }
    }

    /**
     * Writes only the slot for the current theme: in dark theme the dark entry is replaced and the
     * light one is carried over by copy, and in light theme the reverse.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        setWidgetUpdater {
            val themeColor = it.themeColor

            if (isDarkTheme) {
                it.themeColor = themeColor.copy(dark = color.toHashedHex())
            } else {
                it.themeColor = themeColor.copy(light = color.toHashedHex())
            }
            true
        }
    }

    private fun onStyleClick() {
        // Returns without navigating if the live widget is absent or is not a FormattedText;
        // navigation also only happens when the host activity is a WidgetEditActivity.
        val widget = viewModel.widgetLiveData.value as? FormattedText ?: return
        val activity = activity
        if (activity is WidgetEditActivity) {
            activity.replaceFragment(TextStyleFragment.newInstance(widget.textStyle), "style")
        }
    }
}
