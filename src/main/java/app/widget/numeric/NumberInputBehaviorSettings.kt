/*
 * Builds the behaviour settings list for a number-input widget bound to an INT or DOUBLE data
 * stream, and wires the list's controls back to the widget. getNumberSettings adds a precision
 * input and a loop switch to the parent's items, and adds interaction analytics items when the
 * constructor settings enable analytics. createItems and buildSettingsItems both route to
 * getNumberSettings. onAdapterReady registers listeners for the same item ids, and each listener
 * edits the widget through observeWidget. The analytics listeners sit behind the same
 * analyticsSupport check that adds their items.
 */
package app.widget.numeric

import app.listitem.ListItem
import app.res.ViewIds
import app.res.decimalsFormatOf
import app.res.interactionAnalyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.NumberInput

class NumberInputBehaviorSettings : HiltDataStreamWidgetFragment(arrayOf(DataType.INT, DataType.DOUBLE)) {

    /**
     * Both entry points cast to NumberInput, so a widget of another kind throws ClassCastException
     * here.
     */
    override fun createItems(widget: Widget): Array<ListItem> = getNumberSettings(widget as NumberInput)

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> = getNumberSettings(widget as NumberInput)

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnToggleChangedListener(ViewIds.ID_PRECISION) { _, step ->
            observeWidget<NumberInput> {
                it.step = step
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.ID_LOOP) { _, loop ->
            observeWidget<NumberInput> {
                it.isLoopOn = loop
                false
            }
        }
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, value ->
                observeWidget<NumberInput> {
                    // The first enable toggle creates the analytics object with the chosen state,
                    // and later toggles only flip its enabled flag.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.InteractionAnalytics(value)
                    } else {
                        it.analytics?.enabled = value
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    observeWidget<NumberInput> {
                        // Because of the safe call, a title edit made before analytics exist is
                        // dropped.
                        it.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    fun getNumberSettings(widget: NumberInput): Array<ListItem> {
        var items = super.buildSettingsItems(widget as OnePinWidget)
        val dataStream = viewModel.findDataStream(widget.dataStreamId)
        // The bounds come from the data stream when one is found. A decimals step of 0.1 and a
        // widget range of 100 give 0.1 to 100, and with no stream the range is 1.0 to 255.0.
        items += ListItem.NumberInputListItem(
            id = ViewIds.ID_PRECISION,
            titleResId = ResourceIds.precision,
            min = dataStream?.decimalsFormat?.step?.toDouble() ?: 1.0,
            max = dataStream?.widgetRange?.toDouble() ?: 255.0,
            value = widget.step,
            decimalsFormat = decimalsFormatOf(dataStream),
        )
        items += ListItem.TitleSwitchListItem(
            id = ViewIds.ID_LOOP, titleResId = ResourceIds.loop_value, isChecked = widget.isLoopOn
        )
        return if (viewModel.constructorSettings.analyticsSupport) {
            items + widget.analytics.interactionAnalyticsItems(
                ResourceIds.interactionAnalyticsTitle,
                ResourceIds.interactionAnalyticsDescription
            )
        } else {
            items
        }
    }
}
