package app.ui.widget

import app.listitem.ListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Only INT and DOUBLE datastreams can be bound to this slider.
 */
class LevelSliderSettings : OnePinSettingsBase(DataType.INT, DataType.DOUBLE) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnCheckedChangedListener(ViewIds.switchDataStreamMinMax) { _, isChecked ->
            observeWidget<LevelSlider> {
                // Checked means the datastream's own range is used, so the override flag is stored
                // as the inverse of the switch.
                it.isOverrideMinMax = !isChecked
                // Drops focus and the keyboard before the min/max field changes state.
                hideKeyboardAndFocus(binding.root)
                // Keeps the manual min/max input in step with the switch: editable only while the
                // datastream range is off.
                adapter.setItemCheckedByValue(ViewIds.inputMinMax, !isChecked)
                false
            }
        }

        adapter.setOnTextChangedListener(ViewIds.inputMinMax) { _, min, max ->
            observeWidget<LevelSlider> {
                it.min = min
                it.max = max
                false
            }
        }

        // The stored segment count is the chosen entry's value, where 0 stands for the default
        // entry.
        adapter.setOnListItemToggleChangedListener2(ViewIds.toggleSegments) {
            observeWidget<LevelSlider> { slider ->
                slider.segments = it
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.switchSendOnRelease) { _, isChecked ->
            observeWidget<LevelSlider> {
                it.isSendOnReleaseOn = isChecked
                false
            }
        }
    }

    /**
     * Only a LevelSlider is accepted here; any other widget type, or null, makes the cast throw.
     */
    override fun createItems(widget: Widget?): Array<ListItem> {
        return buildSettings(widget as LevelSlider)
    }

    override fun buildSettingsItems(analyticsWidget: OnePinWidget): Array<ListItem> {
        return buildSettings(analyticsWidget as LevelSlider)
    }

    fun buildSettings(widget: LevelSlider): Array<ListItem> {
        val widgetSettings = super.buildSettingsItems(widget)
        val bindingDataStream = viewModel.findDataStream(widget.dataStreamId)
        val widgetMinDouble = bindingDataStream?.widgetMinDouble
        val widgetMaxDouble = bindingDataStream?.widgetMaxDouble
        // Items from the base settings come first, then the slider-specific ones in display order.
        return arrayOf(
            *widgetSettings,
            ListItem.BlockSwitchListItem(
                id = ViewIds.switchDataStreamMinMax,
                isActive = bindingDataStream != null && bindingDataStream.isNotEmpty(),
                titleResId = ResourceIds.titleDataStreamMinMax,
                subtitleResId = ResourceIds.summaryDataStreamMinMax,
                subtitle = if (bindingDataStream == null) null else bindingDataStream.decimalFormat.format(widgetMinDouble!!) + "-" + bindingDataStream.decimalFormat.format(widgetMaxDouble!!),
                isChecked = !widget.isOverrideMinMax
            ),
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.inputMinMax,
                isActive = widget.isOverrideMinMax && bindingDataStream != null && bindingDataStream.isNotEmpty(),
                titleRes = ResourceIds.titleMinMax,
                minTextHintRes = ResourceIds.hintMinMax,
                widgetMinValue = bindingDataStream.widgetMinValue(),
                widgetMaxValue = bindingDataStream.widgetMaxValue(),
                deviceMinValue = widget.min,
                deviceMaxValue = widget.max,
                decimalsFormat = bindingDataStream.decimalsFormatOf()
            ),
            ListItem.HeaderListItem(id = ViewIds.headerSettings, titleResId = ResourceIds.headerTitle),
            ListItem.ToggleListItem2(
                id = ViewIds.toggleSegments,
                labelResId = ResourceIds.titleSegments,
                titles = arrayOf(
                    getString(ResourceIds.segmentsDefaultOption),
                    "3",
                    "4",
                    "5",
                    "6",
                    "7",
                    "8",
                    "9",
                    "10"
                ),
                values = intArrayOf(
                    0,
                    3,
                    4,
                    5,
                    6,
                    7,
                    8,
                    9,
                    10
                ),
                // Segment counts outside 3..10 fall back to the default entry (0)
                selectedIndex = if (widget.segments >= 3 && widget.segments <= 10) widget.segments else 0
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.switchSendOnRelease,
                activeSummaryRes = ResourceIds.summarySendOnRelease,
                isChecked = widget.isSendOnReleaseOn
            ),
        )
    }
}
