// Stand-in for Mapbox Maps annotations (com.mapbox.maps.plugin.annotation.generated), for this app's build: one marker on the map; its point may be moved and the marker updated.
package com.mapbox.maps.plugin.annotation.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor

class PointAnnotation internal constructor(
    val id: Long,
    var point: Point,
    val iconImage: String?,
    val iconAnchor: IconAnchor?,
    val textField: String?,
    val textAnchor: TextAnchor?,
    val data: JsonElement?,
)
