/*
 * Builds the map settings list and writes switch and toggle changes back to the Map widget.
 */
package app.map2

import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetFragment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.map.Map

internal class MapWidgetSettings : TextWidgetFragment<Map>() {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // The switch state becomes isMyLocationSupported.
        adapter.setOnCheckedChangedListener(ViewIds.myLocation) { _, const ->
            observeWidget<Map> {
                it.isMyLocationSupported = const
                true
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.mapType) { id ->
            observeWidget<Map> {
                // Any selected id other than satellite counts as normal mode.
                it.isSatelliteMode = id == ViewIds.mapTypeSatellite
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Throws ClassCastException if the widget is not a Map.
        widget as Map
        // In the toggle, ids and titleResIds pair up by position: the first is normal, the second
        // satellite. The selected id comes from isSatelliteMode.
        return arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.mapHeader,
                titleResId = ResourceIds.mapTitle
            ),

            ListItem.ToggleListItem2(
                id = ViewIds.mapType,
                titleResIds = intArrayOf(ResourceIds.mapTypeNormalTitle, ResourceIds.mapTypeSatelliteTitle),
                ids = intArrayOf(ViewIds.mapTypeNormal, ViewIds.mapTypeSatellite),
                selectedId = if (widget.isSatelliteMode) ViewIds.mapTypeSatellite else ViewIds.mapTypeNormal
            ),

            ListItem.SwitchListItem(
                id = ViewIds.myLocation,
                titleResId = ResourceIds.myLocationTitle,
                isChecked = widget.isMyLocationSupported
            )
        )
    }
}
