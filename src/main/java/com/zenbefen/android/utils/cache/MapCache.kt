/*
 * Holds an optional camera state, null until set.
 */
package com.zenbefen.android.utils.cache

data class MapCache(
    var cameraState: CameraState? = null
) {
}
