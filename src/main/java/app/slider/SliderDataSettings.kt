/*
 * Builds the list of settings for a slider's data-stream binding and writes the user's edits back
 * to the slider. Only INT and DOUBLE streams are offered, by the types passed to the base class.
 * Both list-building overrides lead to createSliderItems, which adds the slider rows after the
 * base rows. onAdapterReady wires those rows, by id, to handlers that change the widget through
 * observeWidget. The min/max switch and the min/max input depend on each other through
 * isOverrideMinMax.
 */
package app.slider

import app.listitem.ListItem
import app.res.decimalsFormatOf
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractSlider
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class SliderDataSettings : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // The switch is on when the slider takes its range from the stream, so the override flag
        // is its inverse. Dropping focus first keeps the min/max fields from holding edits while
        // the input row is set opposite to the switch.
        adapter.setOnCheckedChangedListener(ViewIds.switchDataStreamMinMax) { _, isChecked ->
            observeWidget<AbstractSlider> {
                it.isOverrideMinMax = !isChecked
                val view = requireBinding().root
                view.hideKeyboardAndFocus()

                adapter.setItemCheckedByValue(ViewIds.inputMinMax, !isChecked)
                false
            }
        }

        // Both bounds come in together, so each edit rewrites min and max as a pair.
        adapter.setOnTextChangedListener(ViewIds.inputMinMax) { _, min, max ->
            observeWidget<AbstractSlider> {
                it.min = min
                it.max = max
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.switchSendOnRelease) { _, isChecked ->
            observeWidget<AbstractSlider> {
                it.isSendOnReleaseOn = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Throws ClassCastException for a widget that is not an AbstractSlider, as does
        // buildSettingsItems below.
        return createSliderItems(widget as AbstractSlider)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createSliderItems(widget as AbstractSlider)
    }

    fun createSliderItems(widget: AbstractSlider): Array<ListItem> {
        // Calls the base class's buildSettingsItems directly, because calling the override would
        // recurse back into this method.
        val res = super.buildSettingsItems(widget)
        // Null when no stream matches. Both rows are then disabled, and the switch shows the
        // datastream_values subtitle resource instead of a range.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        // The subtitle shows the stream's range: for example, bounds 0.0 and 255.0 with a
        // zero-decimal format give "0-255". The input is editable only when the slider overrides
        // the range and a non-empty stream exists. Its min and max take the stream's bounds, and
        // minValue and maxValue take the slider's own.
        var items = res + arrayOf(
            ListItem.BlockSwitchListItem(
                ViewIds.switchDataStreamMinMax,
                isEnabled = dataStream != null && dataStream.isNotEmpty(),
                titleResId = ResourceIds.slider_positions,
                subtitleResId = if (dataStream == null) ResourceIds.datastream_values else -1,
                subtitle = dataStream?.let { "${it.decimalFormat.format(it.widgetMinDouble)}-${it.decimalFormat.format(it.widgetMaxDouble)}" },
                isChecked = !widget.isOverrideMinMax
            ),
            ListItem.MinMaxNumberInputListItem(
                ViewIds.inputMinMax,
                isEnabled = widget.isOverrideMinMax && dataStream != null && dataStream.isNotEmpty(),
                minTitleResId = ResourceIds.titleMin,
                maxTitleResId = ResourceIds.titleMax,
                min = dataStream?.widgetMinDouble,
                max = dataStream?.widgetMaxDouble,
                minValue = widget.min,
                maxValue = widget.max,
                decimalsFormat = decimalsFormatOf(dataStream)
            ),
            ListItem.HeaderListItem(ViewIds.headerSettings, titleResId = ResourceIds.other_settings),
            ListItem.SwitchListItem(
                ViewIds.switchSendOnRelease,
                titleResId = ResourceIds.send_data_on_release,
                isChecked = widget.isSendOnReleaseOn
            )
        )

        return items
    }

}
