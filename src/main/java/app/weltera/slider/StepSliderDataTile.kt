/*
 * Builds and handles the data settings for a step slider bound to one pin of INT or DOUBLE type.
 * createSettingsItems appends stream-range, min/max, step and send-on-release rows to the base
 * one-pin settings, reading the data stream found by the widget's dataStreamId. onAdapterReady
 * registers one handler per row id, and each handler writes its change into the AbstractStepSlider
 * through observeWidget.
 */
package app.weltera.slider

import app.listitem.ListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractStepSlider
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class StepSliderDataTile : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // The switch and isOverrideMinMax are inverse. Checking it clears the override flag and
        // sets the min/max row to unchecked, and unchecking does the reverse, so the two rows
        // never agree.
        adapter.setOnCheckedChangedListener(ViewIds.stepStreamRange) { _, checked ->
            observeWidget<AbstractStepSlider> {
                it.isOverrideMinMax = !checked
                val layout = requireBinding().root
                // This dismisses the keyboard and clears focus across the whole binding root, not
                // only the min/max row.
                layout.hideKeyboardAndFocus()
                adapter.setItemCheckedByValue(ViewIds.stepMinMax, !checked)
                false
            }
        }

        adapter.setOnTextChangedListener(ViewIds.stepMinMax) { _, newMin, newMax ->
            observeWidget<AbstractStepSlider> {
                it.min = newMin
                it.max = newMax
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.stepValue) { _, newStep ->
            observeWidget<AbstractStepSlider> {
                // step is held as a Float, so the entered value is narrowed here.
                it.step = newStep.toFloat()
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.stepSendOnRelease) { _, checked ->
            observeWidget<AbstractStepSlider> {
                it.isSendOnReleaseOn = checked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return createSettingsItems(widget as AbstractStepSlider)
    }

    /**
     * Like createItems, this casts to AbstractStepSlider and delegates, so both entry points give
     * the same rows.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createSettingsItems(widget as AbstractStepSlider)
    }

    fun createSettingsItems(widget: AbstractStepSlider): Array<ListItem> {
        // The super call avoids recursing through this class's own buildSettingsItems override.
        val advancedSettings = super.buildSettingsItems(widget)
        // The stream is null when nothing matches dataStreamId, and every row below has a fallback
        // for that case.
        val stream = viewModel.findDataStream(widget.dataStreamId)
        // The range switch's second argument is true only for a non-null, non-empty stream. Its
        // subtitle is the stream's widget min and max, each formatted with its decimalFormat and
        // joined by a dash, or a resource subtitle when there is no stream. The min/max row's flag
        // also needs isOverrideMinMax. The step input is bounded by the stream's decimals step and
        // widget range, which fall back to 1.0 and 255.0 when there is no stream.
        return advancedSettings + arrayOf(
            ListItem.BlockSwitchListItem(ViewIds.stepStreamRange,
                stream?.isNotEmpty() == true,
                titleResId = ResourceIds.Qf,
                subtitleResId = if (stream == null) ResourceIds.lh else -1,
                subtitle = if (stream == null) null else stream.decimalFormat.format(stream.widgetMinDouble) + "-" + stream.decimalFormat.format(stream.widgetMaxDouble),
                isChecked = !widget.isOverrideMinMax
            ),
            ListItem.MinMaxNumberInputListItem(ViewIds.stepMinMax,
                widget.isOverrideMinMax && stream?.isNotEmpty() == true,
                minTitleResId = ResourceIds.S7,
                maxTitleResId = ResourceIds.P7,
                min = stream?.widgetMinDouble,
                max = stream?.widgetMaxDouble,
                minValue = widget.min,
                maxValue = widget.max,
                decimalsFormat = decimalsFormatOf(stream)),
            ListItem.HeaderListItem(ViewIds.V5,
                titleResId = ResourceIds.m1
            ),
            ListItem.NumberInputListItem(ViewIds.stepValue,
                titleResId = ResourceIds.ib,
                min = stream?.decimalsFormat?.step?.toDouble() ?: 1.0,
                max = stream?.widgetRange?.toDouble() ?: 255.0,
                value = widget.step.toDouble(),
                decimalsFormat = decimalsFormatOf(stream)
            ),
            ListItem.TitleSwitchListItem(ViewIds.stepSendOnRelease,
                titleResId = ResourceIds.th,
                isChecked = widget.isSendOnReleaseOn)
        )
    }

}
