package app.slider

import app.listitem.ListItem
import app.res.decimalsFormatOf
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractSlider
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Only INT and DOUBLE datastreams are accepted for this widget.
 */
class SliderDataSettings : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnCheckedChangedListener(CheckedCBViewHolder.Id) { _, isChecked ->
            updateWidget {
                // A checked box means the datastream's own range is used, so the override flag is
                // its inverse. The min/max inputs are enabled only when it is unchecked.
                isOverrideMinMax = !isChecked
                val view = binding.root
                // The keyboard and focus are dropped before the min/max inputs change enabled
                // state.
                view.hideKeyboardAndFocus()

                adapter.setItemCheckedByValue(TextInputsViewHolder.Id, !isChecked)
                false
            }
        }

        adapter.setOnTextChangedListener(TextInputsViewHolder.Id) { _, min, max ->
            updateWidget {
                // Min and max arrive together from one callback and are stored as a pair.
                this.min = min
                this.max = max
                false
            }
        }

        adapter.setOnCheckedChangedListener(SwitchViewHolder.IdOn) { _, isChecked ->
            updateWidget {
                isSendOnReleaseOn = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // This cast throws ClassCastException for any widget that is not an AbstractSlider.
        return createSliderItems(widget as AbstractSlider)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createSliderItems(widget as AbstractSlider)
    }

    fun createSliderItems(widget: AbstractSlider): Array<ListItem> {
        // This calls the base implementation, not this class's override, which would recurse back
        // into here.
        val res = super.buildSettingsItems(widget)
        // The lookup may return null. In that case the range label is null and both range controls
        // are disabled.
        val dataStream = dataStreamSource.findDataStream(widget.dataStreamId)

        var items = res + arrayOf(
            CheckedListItem(
                CheckedCBViewHolder.Id,
                isEnabled = dataStream != null && dataStream.isNotEmpty,
                textStringRes = R.string.slider_positions,
                dataStreamValuesLabelStringRes = R.string.datastream_values,
                dataStreamValues = dataStream?.let { "${it.decimalFormat.format(it.widgetMinDouble)}-${it.decimalFormat.format(it.widgetMaxDouble)}" },
                isChecked = !widget.isOverrideMinMax
            ),
            MinMaxNumberInputListItem(
                TextInputsViewHolder.Id,
                enabled = widget.isOverrideMinMax && dataStream != null && dataStream.isNotEmpty,
                titleStringRes = R.string.min_max_title,
                labelStringRes = R.string.min_max_labels,
                min = dataStream.widgetMinValue,
                max = dataStream.widgetMaxValue,
                currentMin = widget.min,
                currentMax = widget.max,
                decimalsFormat = dataStream.decimalsFormatOf
            ),
            HeaderListItem(OtherId, headerTitleStringRes = R.string.other_settings),
            SwitchListItem(
                SwitchViewHolder.IdOn,
                textStringRes = R.string.send_data_on_release,
                isChecked = widget.isSendOnReleaseOn
            )
        )

        return items
    }

}
