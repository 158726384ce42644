// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: where the map's camera is.
package com.mapbox.maps

import com.mapbox.geojson.Point

data class CameraState(
    val center: Point,
    val padding: EdgeInsets,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
)
