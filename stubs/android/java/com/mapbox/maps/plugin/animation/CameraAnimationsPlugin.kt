// Stand-in for Mapbox Maps (com.mapbox.maps.plugin.animation), for this app's build: camera moves; the stand-in sets the target camera at once instead of animating.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

class CameraAnimationsPlugin internal constructor(private val mapboxMap: MapboxMap) {

    fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
        mapboxMap.setCamera(cameraOptions)
    }
}

val MapView.camera: CameraAnimationsPlugin
    get() = cameraPlugin

fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
    setCamera(cameraOptions)
}
