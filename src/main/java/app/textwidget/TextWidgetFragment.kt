/*
 * Provides the settings screen for a text widget on top of a generic text-widget settings base
 * class. setupAdapter adds listeners for the color, font size, text and wrap-height rows, and each
 * one submits a lambda through setWidgetUpdater that changes the widget. buildItems appends the
 * matching rows to the base class's rows. A color chosen in the child dialog goes to the dark or
 * light variant of the theme color, depending on the current theme. Pending edits are committed to
 * the view model on every pause, and a window-insets listener is set when the view is created and
 * cleared before it is destroyed.
 */
package app.textwidget

import android.os.Bundle
import android.view.View
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.Text
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setInsetsListener
import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.permission2.hideFragmentSystemBars
import app.widget.settings.TextWidgetSettingsFragment

class TextWidgetFragment : TextWidgetSettingsFragment<Text>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            // The widget may be null here, and the dialog then receives a null color.
            val color = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
        }
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
        adapter.setOnItemStyleListener(ViewIds.text, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, previousValue: String?) {
                setWidgetUpdater {
                    // Trimming means surrounding whitespace is never stored, so "  Hi " is saved
                    // as "Hi".
                    it.text = value.trim()
                    false
                }
            }
        }
        )
        adapter.setOnCheckedChangedListener(ViewIds.wrapHeight) { _, isChecked ->
            setWidgetUpdater {
                it.isWrapHeight = isChecked
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
        // The base class handles the alignment change first. Only ViewIds.alignment is applied here.
        super.onTextAlignmentChanged(id, alignment)
        // Any other alignment id is handled only by the base class call above.
        when (id) {
            ViewIds.alignment -> setWidgetUpdater {
                it.alignment = alignment
                false
            }
        }
    }

    /**
     * The layout header and the wrap-height switch share one condition. Both are enabled only when
     * wrap height is supported, control is authorized, and the widget spans the full 24 columns.
     */
    override fun buildItems(entity: Text, controlAuth: Boolean, extendedMode: Boolean) =
        super.buildItems(entity, controlAuth, extendedMode) + arrayOf<ListItem>(
            ListItem.HeaderListItem(ViewIds.headerText, titleResId = ResourceIds.title_text),
            ListItem.TextInputListItem(
                ViewIds.text,
                controlAuth,
                hintResId = ResourceIds.hint_text,
                value = entity.text,
                maxLines = 4
            ),
            entity.alignment.toAlignmentListItem(
                ViewIds.alignment,
                ResourceIds.title_alignment,
                enabled = controlAuth
            ),
            entity.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = controlAuth),
            createThemeColorItem(entity.themeColor, ViewIds.color, extendedMode),
            ListItem.HeaderListItem(
                ViewIds.headerLayout,
                viewModel.constructorSettings.wrapHeightSupport && controlAuth && entity.width == GridMode.COLUMNS_24.columns,
                titleResId = ResourceIds.title_layout
            ),
            ListItem.SwitchListItem(
                ViewIds.wrapHeight,
                viewModel.constructorSettings.wrapHeightSupport && controlAuth && entity.width == GridMode.COLUMNS_24.columns,
                titleResId = ResourceIds.title_wrap_height,
                isChecked = entity.isWrapHeight
            )
        )

    override fun onDestroyView() {
        // The insets listener is removed while the view still exists, before the base class tears
        // it down.
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The commit runs on every pause, so edits are flushed even when the screen is only partly
        // hidden.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }

    override fun onColorSelected(tag: String?, selectedColor: Int) {
        setWidgetUpdater {
            // Only the variant for the active theme changes, so in dark theme the light hex stays
            // as it was.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(dark = selectedColor.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = selectedColor.toHashedHex())
                // setColor runs only in the light-theme branch, so a dark-theme pick updates the
                // hex string alone.
                it.setColor(selectedColor)
            }
            true
        }
    }
}
