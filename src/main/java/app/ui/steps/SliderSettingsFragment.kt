/*
 * Builds the slider settings list for a one-pin step widget, passing INT and DOUBLE as the data
 * types to the base class. buildSliderOptions adds a step header, a step number input sized from
 * the bound data stream, and send-step and loop switches. The adapter listeners send each edit
 * through observeWidget as one of the step actions. The send-step listener also updates the loop
 * row so that it stays consistent with buildSliderOptions.
 */
package app.ui.steps

import app.listitem.ListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractStep
import kotlin.math.abs

class SliderSettingsFragment : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnNumberChangedListener(ViewIds.stepValue) { _, value ->
            observeWidget(
                    SetStepAction(
                            value
                    )
            )
        }
        adapter.setOnCheckedChangedListener(ViewIds.loop) { _, isChecked ->
            observeWidget(
                    SetLoopOnAction(
                            isChecked
                    )
            )
        }
        adapter.setOnCheckedChangedListener(ViewIds.sendStep) { _, isChecked ->
            widgetAdapter?.setItemCheckedByValue(ViewIds.loop, !isChecked)
            observeWidget(
                    SetSendStepAction(
                            isChecked
                    )
            )
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildSliderOptions(widget as AbstractStep)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSliderOptions(widget as AbstractStep)
    }

    fun buildSliderOptions(widget: AbstractStep): Array<ListItem> {
        // This calls the base implementation; calling this class's own buildSettingsItems would
        // recurse back into buildSliderOptions.
        var items = super.buildSettingsItems(widget)

        // The data stream can be null, for example with no stream bound. Every value below then
        // falls back to defaults: range 0.0..255.0, step 1.0, limit 255.0.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        items += ListItem.HeaderListItem(ViewIds.stepHeader, titleResId = ResourceIds.stepHeaderTitle)

        val min = dataStream?.widgetMinDouble ?: 0.0
        val max = dataStream?.widgetMaxDouble ?: 255.0
        // This is true only when the range strictly crosses zero: -10..50 gives true, while 0..50
        // and -10..0 give false.
        val mixMax = min < 0 && max > 0

        val step: Double = dataStream?.decimalsFormat?.step?.toDouble() ?: 1.0
        val limitRange = when {
            // For ranges spanning zero, the limit is the larger of both bounds' magnitudes, e.g.
            // 50.0 for -10..50.
            mixMax -> maxOf(abs(min), abs(max))
            // For a range that does not cross zero, the limit is the stream's widgetRange instead.
            dataStream != null -> dataStream.widgetRange.toDouble()
            else -> 255.0
        }

        items += ListItem.NumberInputListItem(
                id = ViewIds.stepValue,
                titleResId = ResourceIds.stepTitle,
                step = step,
                max = limitRange,
                value = widget.step.toDouble(),
                decimalsFormat = decimalsFormatOf(dataStream)
        )
        // The send-step row gets mixMax as its second argument, so the way this row is built
        // depends on whether the range crosses zero.
        items += ListItem.TitleSwitchListItem(ViewIds.sendStep, mixMax, titleResId = ResourceIds.sendStepTitle, isChecked = widget.isSendStep)
        items += ListItem.TitleSwitchListItem(ViewIds.loop, !widget.isSendStep, titleResId = ResourceIds.loopTitle, isChecked = widget.isLoopOn)
        return items
    }
}
