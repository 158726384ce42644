// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: a loaded map style; holds the images added to it by id.
package com.mapbox.maps

import android.graphics.Bitmap

class Style internal constructor(val styleURI: String) {

    /** Told when a style has loaded. */
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    private val images = LinkedHashMap<String, Bitmap>()

    /** Adds or replaces the image registered under imageId. */
    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }

    /** The image registered under imageId, or null. */
    fun getStyleImage(imageId: String): Bitmap? = images[imageId]
}
