/*
 * Builds the settings list for a Battery widget and writes the value switch back into the widget.
 * Both item-building overrides cast to Battery and share one list builder. The switch listener is
 * attached in onAdapterReady, after the base class has set up the adapter.
 */
package app.battery

import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.Battery

class BatteryWidgetAdapter :
    OnePinSettingsFragment(arrayOf(DataType.INT, DataType.DOUBLE)) {
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // Each toggle runs observeWidget with the new checked state, so the widget's isShowValue
        // always follows the switch.
        adapter.setOnCheckedChangedListener(ViewIds.show_value) { _: Int, checked: Boolean ->
            observeWidget { w: Battery ->
                w.isShowValue = checked
                return@observeWidget false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The cast throws ClassCastException if a widget other than Battery reaches this screen.
        return this.buildBatteryItems((widget as Battery))
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return this.buildBatteryItems((widget as Battery))
    }

    fun buildBatteryItems(widget: Battery): Array<ListItem> {
        // The order is fixed: the data stream row comes first and the show-value switch second.
        return arrayOf(
            viewModel.findDataStream(widget.dataStreamId).createDataStreamItem(
                id = ViewIds.dataStream,
                labelResId = ResourceIds.datastream_hint
            ),
            ListItem.SwitchListItem(
                id = ViewIds.show_value,
                isChecked = widget.isShowValue,
                titleResId = ResourceIds.show_value
            )
        )
    }
}
