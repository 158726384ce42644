// Stand-in for Mapbox Maps gestures (com.mapbox.maps.plugin.gestures), for this app's build: the map view's gestures plugin.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin
