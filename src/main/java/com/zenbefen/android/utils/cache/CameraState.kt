/*
 * Mutable map camera position; only latitude and longitude lack defaults.
 */
package com.zenbefen.android.utils.cache

data class CameraState(
    var latitude: Double,
    var longitude: Double,
    var insets: CameraInsets? = null,
    var zoom: Double = 0.0,
    var bearing: Double = 0.0,
    var pitch: Double = 0.0
) {
}
