/*
 * Builds the range part of the CytaLin settings list, which accepts only INT and DOUBLE streams,
 * and writes the user's changes back to the widget. Both item builders lead into buildRangeItems,
 * which appends a range switch and a min/max input after the base one-pin items. The switch is
 * checked when the widget follows the stream's own range, so its state is always the inverse of
 * isOverrideMinMax. onAdapterReady keeps that inversion when saving and copies the new state onto
 * the min/max item.
 */
package app.cytalin

import app.listitem.ListItem
import app.listitem.ListItem.BlockSwitchListItem
import app.listitem.ListItem.MinMaxNumberInputListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Data stream and min/max range settings for the [CytaLin] widget.
 */
class CytaLinRangeSettings : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnCheckedChangedListener(
            ViewIds.overrideMinMax
        ) { _, checked ->
            observeWidget { widget: CytaLin ->
                widget.isOverrideMinMax = !checked
                requireBinding().root.hideKeyboardAndFocus()
                // Passes !checked, which is the override flag just saved, so the min/max item is
                // marked with the same value the widget now holds.
                adapter.setItemCheckedByValue(ViewIds.showMinMax, !checked)
                false
            }
        }

        // Both bounds arrive together and are saved as given, with no ordering check between min
        // and max here.
        adapter.setOnTextChangedListener(
            ViewIds.showMinMax
        ) { _, min, max ->
            observeWidget { widget: CytaLin ->
                widget.min = min
                widget.max = max
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildRangeItems(widget as CytaLin)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildRangeItems(widget as CytaLin)
    }

    fun buildRangeItems(widget: CytaLin): Array<ListItem> {
        // super is named explicitly because this class's own buildSettingsItems calls back into
        // this method, so an unqualified call would recurse without end.
        val settings = super.buildSettingsItems(widget)
        val stream = viewModel.findDataStream(widget.dataStreamId)
        // With no stream the subtitle comes from a resource. Otherwise the resource id is -1 and
        // the text is the stream range, e.g. widgetMinDouble 0.0 and widgetMaxDouble 255.0 with a
        // no-decimals format give "0-255".
        val items = arrayOf<ListItem>(
            BlockSwitchListItem(
                ViewIds.overrideMinMax,
                titleResId = ResourceIds.dataStreamRangeLabel,
                subtitleResId = if (stream == null) ResourceIds.dataStreamRangeValue else -1,
                subtitle = stream?.let {
                    "${it.decimalFormat.format(it.widgetMinDouble)}-${it.decimalFormat.format(it.widgetMaxDouble)}"
                },
                isEnabled = stream != null && stream.isNotEmpty(),
                isChecked = !widget.isOverrideMinMax
            ),
            MinMaxNumberInputListItem(
                ViewIds.showMinMax,
                minTitleResId = ResourceIds.minHint,
                maxTitleResId = ResourceIds.maxHint,
                min = stream?.widgetMinDouble,
                max = stream?.widgetMaxDouble,
                minValue = widget.min,
                maxValue = widget.max,
                decimalsFormat = decimalsFormatOf(stream),
                isEnabled = widget.isOverrideMinMax && stream != null && stream.isNotEmpty()
            )
        )

        // Base items stay first, followed by the switch and then the min/max input.
        return settings + items
    }
}
