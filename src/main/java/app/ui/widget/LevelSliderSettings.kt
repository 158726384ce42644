/*
 * Builds the settings list for a LevelSlider widget and writes the user's edits back onto it.
 * buildSettings places the base one-pin items first, then adds the range switch, the min/max
 * inputs, the segment toggle and the send-on-release switch, each tagged with a ViewIds id.
 * onAdapterReady registers a listener under each of those same ids, and each listener changes the
 * slider inside observeWidget. createItems and buildSettingsItems both cast their widget and hand
 * it to buildSettings.
 */
package app.ui.widget

import app.listitem.ListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class LevelSliderSettings : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // A checked switch means the data stream's range is used, so isOverrideMinMax is stored as
        // its inverse. The keyboard is hidden, and the min/max input is set to the same inverted
        // value so it follows the switch.
        adapter.setOnCheckedChangedListener(ViewIds.switchDataStreamMinMax) { _, isChecked ->
            observeWidget<LevelSlider> {
                it.isOverrideMinMax = !isChecked
                requireBinding().root.hideKeyboardAndFocus()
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

        adapter.setOnListItemToggleChangedListener2(ViewIds.toggleSegments) {
            observeWidget<LevelSlider> { slider ->
                slider.segments = SEGMENT_IDS.indexOf(it).let { index -> if (index < 0) 0 else SEGMENTS[index] }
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
     * Only a LevelSlider is accepted here; any other widget type makes the cast throw.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return buildSettings(widget as LevelSlider)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSettings(widget as LevelSlider)
    }

    fun buildSettings(widget: LevelSlider): Array<ListItem> {
        // Base items come first, so they always head the list.
        val widgetSettings = super.buildSettingsItems(widget)
        val bindingDataStream = viewModel.findDataStream(widget.dataStreamId)
        // Both range items stay disabled unless a bound data stream exists and is non-empty.
        val hasRange = bindingDataStream != null && bindingDataStream.isNotEmpty()
        return arrayOf(
            *widgetSettings,
            ListItem.BlockSwitchListItem(
                id = ViewIds.switchDataStreamMinMax,
                isEnabled = hasRange,
                titleResId = ResourceIds.titleDataStreamMinMax,
                subtitleResId = if (bindingDataStream == null) ResourceIds.summaryDataStreamMinMax else -1,
                subtitle = bindingDataStream?.let {
                    it.decimalFormat.format(it.widgetMinDouble) + "-" + it.decimalFormat.format(it.widgetMaxDouble)
                },
                isChecked = !widget.isOverrideMinMax
            ),
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.inputMinMax,
                isEnabled = widget.isOverrideMinMax && hasRange,
                minTitleResId = ResourceIds.titleMin,
                maxTitleResId = ResourceIds.titleMax,
                min = bindingDataStream?.widgetMinDouble,
                max = bindingDataStream?.widgetMaxDouble,
                minValue = widget.min,
                maxValue = widget.max,
                decimalsFormat = decimalsFormatOf(bindingDataStream)
            ),
            ListItem.HeaderListItem(id = ViewIds.headerSettings, titleResId = ResourceIds.sliderSettingsTitle),
            ListItem.ToggleListItem2(
                id = ViewIds.toggleSegments,
                labelResId = ResourceIds.titleSegments,
                titles = arrayOf(getString(ResourceIds.segmentsDefaultOption)) + SEGMENTS.drop(1).map { it.toString() },
                ids = SEGMENT_IDS,
                // Segment counts outside 3..10 fall back to the default entry (0)
                selectedId = SEGMENT_IDS[SEGMENTS.indexOf(widget.segments).coerceAtLeast(0)]
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.switchSendOnRelease,
                titleResId = ResourceIds.summarySendOnRelease,
                isChecked = widget.isSendOnReleaseOn
            ),
        )
    }

    /**
     * SEGMENTS and SEGMENT_IDS are indexed against each other in both directions, so they must
     * keep the same length and order.
     */
    private companion object {
        /** The segment counts offered, 0 standing for the default look. */
        val SEGMENTS = intArrayOf(0, 3, 4, 5, 6, 7, 8, 9, 10)

        /** The toggle's option ids, one for each entry of SEGMENTS. */
        val SEGMENT_IDS = intArrayOf(
            ViewIds.segmentsDefault, ViewIds.segments3, ViewIds.segments4, ViewIds.segments5, ViewIds.segments6,
            ViewIds.segments7, ViewIds.segments8, ViewIds.segments9, ViewIds.segments10,
        )
    }
}
