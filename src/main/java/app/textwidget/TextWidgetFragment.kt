package app.textwidget

import android.os.Bundle
import android.view.View
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.Text
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setInsetsListener
import color.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import listadapter.ItemListAdapter
import app.listitem.ListItem
import res.R
import res.createFontSizeSelector
import res.createTextAlignmentItem
import res.createThemeColorOption
import strings.R as StringsR
import ui.hideFragmentSystemBars

/**
 * Adds text, alignment, font size, color and layout items after the base widget settings.
 */
class TextWidgetFragment : WidgetSettingsFragment<Text>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun registerAdapterListeners(adapter: ItemListAdapter) {
        super.registerAdapterListeners(adapter)
        adapter.setOnListItemClickListener(R.id.color) {
            hideFragmentSystemBars()
            // Seeds the picker with the color for the current dark-mode state. It is null when
            // there is no widget.
            val color = getWidget()?.themeColor?.getColor(isDarkModeActive())
            // The returned color is handled in onColorSelected, which does not check this tag.
            ColorPickerDialogFragment.newInstanceFromInt(color).show(childFragmentManager, "color")
        }
        adapter.setOnFontSizeChangedListener(R.id.font_size) { _, fontSize ->
            updateWidget {
                it.fontSize = fontSize
                false
            }
        }
        adapter.setOnItemStyleListener(R.id.text, object : ItemListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, previousValue: String?) {
                updateWidget {
                    // Trimmed before storing, so leading and trailing whitespace is never saved.
                    it.text = value.trim()
                    false
                }
            }
        }
        )
        adapter.setOnCheckedChangedListener(R.id.wrap_height) { _, isChecked ->
            updateWidget {
                it.isWrapHeight = isChecked
                false
            }
        }
    }

    override fun onAlignmentChanged(id: Int, alignment: TextAlignment) {
        // The base class handles the alignment change first. Only R.id.alignment is applied here.
        super.onAlignmentChanged(id, alignment)
        when (id) {
            R.id.alignment -> updateWidget {
                it.alignment = alignment
                false
            }
        }
    }

    /**
     * The layout header and the wrap-height switch share one condition. Both are enabled only when
     * the grid is on, control is authorized, and the widget spans the full 24 columns.
     */
    override fun buildItems(entity: Text, controlAuth: Boolean, extendedMode: Boolean) =
        super.buildItems(entity, controlAuth, extendedMode) + arrayOf(
            ListItem.HeaderListItem(R.id.header_text, titleResId = StringsR.string.title_text),
            ListItem.TextInputListItem(
                R.id.text,
                controlAuth,
                hintResId = StringsR.string.hint_text,
                value = entity.text,
                maxLines = 4,
                singleLine = false,
                multiLine = true
            ),
            entity.alignment.createTextAlignmentItem(
                R.id.alignment,
                StringsR.string.title_alignment,
                enabled = controlAuth
            ),
            entity.fontSize.createFontSizeSelector(R.id.font_size, enabled = controlAuth),
            entity.themeColor.createThemeColorOption(R.id.color, extendedMode),
            ListItem.HeaderListItem(
                R.id.header_layout,
                viewModel.getSettings().isGridEnabled() && controlAuth && entity.width == GridMode.COLUMNS_24.columns,
                titleResId = StringsR.string.title_layout
            ),
            ListItem.SwitchListItem(
                R.id.wrap_height,
                viewModel.getSettings().isGridEnabled() && controlAuth && entity.width == GridMode.COLUMNS_24.columns,
                titleResId = StringsR.string.title_wrap_height,
                isChecked = entity.isWrapHeight
            )
        )

    override fun onDestroyView() {
        // Undoes the listener set in onViewCreated.
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        viewModel.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }

    override fun onColorSelected(tag: String?, selectedColor: Int) {
        updateWidget {
            if (isBackgroundTarget()) {
                // copy keeps the other theme color fields and replaces only the one hash.
                it.themeColor = it.themeColor.copy(textColorHash = selectedColor.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(backgroundColorHash = selectedColor.toHashedHex())
                it.setColor(selectedColor)
            }
            true
        }
    }
}
