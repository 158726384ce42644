/*
 * Mutable padding on four sides, each defaulting to 0.0.
 */
package com.zenbefen.android.utils.cache

data class CameraInsets(
    var top: Double = 0.0,
    var left: Double = 0.0,
    var bottom: Double = 0.0,
    var right: Double = 0.0
) {
}
