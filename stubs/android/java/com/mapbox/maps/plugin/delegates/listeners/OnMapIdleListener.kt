// Stand-in for Mapbox Maps (com.mapbox.maps.plugin.delegates.listeners), for this app's build: told when the map has settled after a camera or style change.
package com.mapbox.maps.plugin.delegates.listeners

fun interface OnMapIdleListener {
    fun onMapIdle()
}
