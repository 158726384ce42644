/*
 * Builds the settings list for an EnhancedGauge widget and keeps the widget in step with it.
 * buildSettings takes the base one-pin items and appends a trend section: a header, a trend
 * indicator switch, a fluctuation switch, a fluctuation minimum number input and a period toggle.
 * onAdapterReady registers one listener per trend item. Each listener writes the new value into
 * the widget through observeWidget, and the two switch listeners also update the items that depend
 * on them. The companion's periods and periodIds are parallel arrays, so a toggle option id and a
 * GraphPeriod are matched by their shared index.
 */
package gauge

import app.res.ViewIds
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.theme.material.ZenbefenFlexToggleLayout
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import com.google.android.flexbox.FlexboxLayout

/**
 * Only the INT and DOUBLE data types are passed to the base settings class.
 */
class GaugeSettings2 : OnePinSettingsBase(arrayOf(DataType.INT, DataType.DOUBLE)) {
    override fun createItems(widget: Widget): Array<ListItem> {
        // The widget must be an EnhancedGauge. Any other type fails this cast.
        return buildSettings(widget as EnhancedGauge)
    }

    /**
     * Shares buildSettings with createItems, so both entry points produce the same list for an
     * EnhancedGauge.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSettings(widget as EnhancedGauge)
    }

    fun buildSettings(widget: EnhancedGauge): Array<ListItem> {
        val settings = super.buildSettingsItems(widget)

        // The data stream supplies the min and max bounds for the fluctuation minimum input.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        // The second argument of each dependent item uses the same conditions the listeners later
        // apply. For example, with the indicator on and fluctuation off, the minimum input gets
        // false. If trendPeriod is not among periods, indexOf returns -1 and getOrElse falls back
        // to 0.
        val dynamicItems: Array<ListItem> = arrayOf(
            ListItem.HeaderListItem(ViewIds.trendHeader, titleResId = ResourceIds.trendIndicator),
            ListItem.TitleSwitchListItem(
                ViewIds.showTrendIndicator,
                titleResId = ResourceIds.trendIndicator,
                isChecked = widget.isShowTrendIndicator,
            ),
            ListItem.TitleSwitchListItem(
                ViewIds.showTrendFluctuation,
                widget.isShowTrendIndicator,
                titleResId = ResourceIds.trendFluctuation,
                isChecked = widget.isShowTrendFluctuation,
            ),
            ListItem.NumberInputListItem(
                ViewIds.trendFluctuationMin,
                widget.isShowTrendIndicator && widget.isShowTrendFluctuation,
                ResourceIds.trendFluctuationMin,
                min = dataStream.widgetMinValue(),
                max = dataStream.widgetMaxValue(),
                value = widget.trendFluctuationMin.toDouble(),
            ),
            ListItem.FlexToggleListItem(
                ViewIds.trendPeriod,
                widget.isShowTrendIndicator,
                ResourceIds.trendPeriod,
                ids = periodIds,
                titleResIds = periods.map { it.labelResId }.toIntArray(),
                selectedId = periodIds.getOrElse(periods.indexOf(widget.trendPeriod)) { 0 },
                layoutParamsListener = FlexLayoutConfig(),
            ),
        )
        return settings + dynamicItems
    }

    class FlexLayoutConfig : ZenbefenFlexToggleLayout.OnLayoutParamsListener {
        // Lays the period toggles out three per row
        override fun configure(layoutParams: FlexboxLayout.LayoutParams, index: Int) {
            layoutParams.flexBasisPercent = 0.31f
            // With the seven periods, indices 0–2 and 3–5 each form a row, and index 6 starts the
            // last row.
            layoutParams.setWrapBefore(index == 3 || index == 6 || index == 9)
        }
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        // The base listeners are registered before the trend listeners.
        super.onAdapterReady(adapter)

        // Turning the indicator on or off sets the fluctuation switch and the period toggle to the
        // same state. The minimum input follows only while fluctuation is also on. For example,
        // turning the indicator on while fluctuation is off leaves the minimum input false.
        adapter.setOnCheckedChangedListener(ViewIds.showTrendIndicator) { _: Int, checked: Boolean ->
            observeWidget<EnhancedGauge> { target ->
                target.isShowTrendIndicator = checked
                if (!checked) {
                    // Clears the keyboard and focus, which may still be in the minimum input that
                    // this change turns off.
                    requireBinding().root.hideKeyboardAndFocus()
                }
                adapter.setItemCheckedByValue(ViewIds.showTrendFluctuation, checked)
                adapter.setItemCheckedByValue(ViewIds.trendFluctuationMin, checked && target.isShowTrendFluctuation)
                adapter.setItemCheckedByValue(ViewIds.trendPeriod, checked)
                false
            }
        }

        // The fluctuation switch affects only the minimum input. The indicator switch is not
        // checked here.
        adapter.setOnCheckedChangedListener(ViewIds.showTrendFluctuation) { _: Int, checked: Boolean ->
            observeWidget<EnhancedGauge> { target ->
                target.isShowTrendFluctuation = checked
                if (!checked) {
                    requireBinding().root.hideKeyboardAndFocus()
                }
                adapter.setItemCheckedByValue(ViewIds.trendFluctuationMin, checked)
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.trendFluctuationMin) { _, newValue ->
            observeWidget<EnhancedGauge> { target ->
                target.trendFluctuationMin = newValue.toFloat()
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.trendPeriod) { periodId: Int ->
            observeWidget<EnhancedGauge> {
                // The option id stands for the period at the same position in periods; an
                // unknown id keeps the current period.
                it.trendPeriod = periods.getOrNull(periodIds.indexOf(periodId)) ?: it.trendPeriod
                false
            }
        }
    }

    companion object {
        /**
         * periods and periodIds must keep the same order and length. Both the selection in
         * buildSettings and the period listener map between them by index.
         */
        private val periods = arrayOf(
            GraphPeriod.FIFTEEN_MINUTES,
            GraphPeriod.THIRTY_MINUTES,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.THREE_HOURS,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.DAY
        )

        /** The period toggle's option ids, one for each entry of periods. */
        private val periodIds = intArrayOf(
            ViewIds.trendPeriod15m, ViewIds.trendPeriod30m, ViewIds.trendPeriod1h, ViewIds.trendPeriod3h,
            ViewIds.trendPeriod6h, ViewIds.trendPeriod12h, ViewIds.trendPeriodDay,
        )
    }
}
