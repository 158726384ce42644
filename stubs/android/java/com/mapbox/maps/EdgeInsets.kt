// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: padding around the map's content, in pixels.
package com.mapbox.maps

data class EdgeInsets(
    val top: Double,
    val left: Double,
    val bottom: Double,
    val right: Double,
)
