/*
 * Builds the range and analytics rows of a switch widget's settings list and writes edits from
 * those rows back to the widget. The constructor limits the accepted datastream types to string,
 * int and double. Both item hooks delegate to buildSettings, and onAdapterReady registers
 * listeners keyed by the same view ids that buildSettings gives its rows. Edits go through
 * observeWidget, whose lambda changes the Switch and returns a flag; only the analytics enable
 * listener returns true. The analytics listeners and rows are added only when the view model's
 * constructor settings report analytics support.
 */
package app.switchsettings

import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.controllers.Switch
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class SwitchSettingsFragment : BaseDataTypeFragment(
    arrayOf(DataType.STRING, DataType.INT, DataType.DOUBLE)
) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // A checked box means the datastream range is used, so isOverrideMinMax is its inverse.
        // The min/max row then receives !isChecked so it follows the override flag, matching the
        // isEnabled that buildSettings gives it.
        adapter.setOnCheckedChangedListener(ViewIds.use_datastream_range) { _, isChecked ->
            observeWidget<Switch> {
                it.isOverrideMinMax = !isChecked
                requireBinding().root.hideKeyboardAndFocus()

                adapter.setItemCheckedByValue(ViewIds.min_max_range, !isChecked)
                false
            }
        }

        // The min value is stored as low and the max value as high; buildSettings labels these
        // inputs off and on.
        adapter.setOnTextChangedListener(ViewIds.min_max_range) { _, minValue, maxValue ->
            observeWidget<Switch> {
                it.low = minValue
                it.high = maxValue
                false
            }
        }

        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analytics_enabled) { _, isChecked ->
                observeWidget<Switch> {
                    // The analytics object is created on the first toggle; later toggles only
                    // change enabled on the existing object.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(isChecked)
                    } else {
                        it.analytics?.enabled = isChecked
                    }
                    true
                }
            }

            adapter.setOnItemStyleListener(ViewIds.analytics_title_on,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(position: Int, value: String, oldValue: String?) {
                        observeWidget<Switch> {
                            // While analytics is still null, the safe call makes the title edit do
                            // nothing.
                            it.analytics?.titleOn = value
                            false
                        }
                    }
                }
            )

            adapter.setOnItemStyleListener(ViewIds.analytics_title_off,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(position: Int, value: String, oldValue: String?) {
                        observeWidget<Switch> {
                            it.analytics?.titleOff = value
                            false
                        }
                    }
                }
            )
        }
    }

    /**
     * Both hooks cast to Switch, so a widget of any other type throws ClassCastException.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return buildSettings(widget as Switch)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSettings(widget as Switch)
    }

    fun buildSettings(widget: Switch): Array<ListItem> {
        // This must call super: calling this class's own buildSettingsItems would route back into
        // buildSettings and recurse.
        var listItems = super.buildSettingsItems(widget)

        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        // Null when no datastream matches; otherwise the two bounds are joined by a dash, so
        // bounds 0.0 and 255.0 printed as 0 and 255 give "0-255".
        val value = dataStream?.let {
            it.decimalFormat.format(it.widgetMinDouble) + "-" +  it.decimalFormat.format(it.widgetMaxDouble)
        }

        // Checked while the datastream's own range is used
        listItems = listItems +
            ListItem.BlockSwitchListItem(
                id = ViewIds.use_datastream_range,
                titleResId = ResourceIds.use_datastream_range_title,
                subtitleResId = ResourceIds.use_datastream_range_summary,
                subtitle = value,
                isChecked = !widget.isOverrideMinMax
            )

        // The inputs are enabled only while the range is overridden. The datastream bounds serve
        // as limits and are null when no datastream is found.
        listItems = listItems +
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.min_max_range,
                isEnabled = widget.isOverrideMinMax,
                minTitleResId = ResourceIds.label_off,
                maxTitleResId = ResourceIds.label_on,
                min = dataStream?.widgetMinDouble,
                max = dataStream?.widgetMaxDouble,
                minValue = widget.low,
                maxValue = widget.high,
                decimalsFormat = decimalsFormatOf(dataStream)
            )

        // Checks the same flag as onAdapterReady, so these rows exist exactly when their listeners
        // are registered.
        if (viewModel.constructorSettings.analyticsSupport) {
            listItems = listItems +
                buttonAnalyticsItems(
                    analytics = widget.analytics,
                    checkboxesVisible = true,
                    iconResId = 0,
                    enableResId = ResourceIds.analytics_enable_title,
                    onTitleResId = ResourceIds.analytics_title_on,
                    offTitleResId = ResourceIds.analytics_title_off,
                    timeTitleResId = ResourceIds.analytics_time_title
                )
        }

        return listItems
    }

}
