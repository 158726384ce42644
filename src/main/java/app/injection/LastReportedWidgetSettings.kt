/*
 * Settings list for a DeviceLastReported widget. It takes the one-pin settings items from the base
 * class, appends switches for icon and prefix visibility, and writes each toggle back onto the
 * widget. Both item-building entry points lead to createLastReportedItems, whose switch ids match
 * the ids the listeners are registered under.
 */
package app.injection

import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported

class LastReportedWidgetSettings : OnePinSettingsFragment(DataType.entries.toTypedArray()) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Listeners are keyed by view id, so these ids must match the SwitchListItem ids built in
        // createLastReportedItems, or a toggle reaches no listener.
        adapter.setOnCheckedChangedListener(ViewIds.iconVisibleSwitch) { _, isChecked ->
            observeWidget<DeviceLastReported> { widget ->
                widget.isIconVisible = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.prefixVisibleSwitch) { _, isChecked ->
            observeWidget<DeviceLastReported> { widget ->
                widget.isPrefixVisible = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The cast throws ClassCastException if this fragment is given any other widget type.
        return createLastReportedItems(widget as DeviceLastReported)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createLastReportedItems(widget as DeviceLastReported)
    }

    fun createLastReportedItems(widget: DeviceLastReported): Array<ListItem> {
        // Calls super explicitly because the overridden buildSettingsItems leads back here, so an
        // unqualified call would recurse without end.
        return super.buildSettingsItems(widget) + arrayOf(
            ListItem.SwitchListItem(
                id = ViewIds.iconVisibleSwitch,
                isChecked = widget.isIconVisible,
                titleResId = ResourceIds.showIconLabel
            ),
            ListItem.SwitchListItem(
                id = ViewIds.prefixVisibleSwitch,
                isChecked = widget.isPrefixVisible,
                titleResId = ResourceIds.showPrefixLabel
            )
        )
    }

}
