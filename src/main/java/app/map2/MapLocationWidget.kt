/*
 * Fills the map widget's value with the last known location as "longitude,latitude", or null
 * without one, and remembers satellite mode so the view is recreated when that mode changes.
 */
package app.map2

import app.util2.LocationUtils
import cc.zenbefen.model.core.widget.interfaces.map.Map

internal class MapLocationWidget : HiltWidget<Map>() {

    private var wasSatelliteMode = false

    override fun onWidgetShown(widget: Map) {
        super.onWidgetShown(widget)
        LocationUtils.getLastKnownLocation(requireContext())?.let {
            widget.value = "${it.longitude},${it.latitude}"
        } ?: run {
            widget.value = null
        }
        wasSatelliteMode = widget.isSatelliteMode
    }

    override fun shouldRecreateView(widget: Map): Boolean {
        return wasSatelliteMode != widget.isSatelliteMode
    }
}
