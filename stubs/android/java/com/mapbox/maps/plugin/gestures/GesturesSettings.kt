// Stand-in for Mapbox Maps gestures (com.mapbox.maps.plugin.gestures), for this app's build: which map gestures are on; the stand-in map acts on scrolling only.
package com.mapbox.maps.plugin.gestures

class GesturesSettings {
    var scrollEnabled: Boolean = true
    var rotateEnabled: Boolean = true
    var pitchEnabled: Boolean = true
    var pinchToZoomEnabled: Boolean = true
    var quickZoomEnabled: Boolean = true
    var doubleTapToZoomInEnabled: Boolean = true
    var doubleTouchToZoomOutEnabled: Boolean = true
}
