// Stand-in for Mapbox Maps location (com.mapbox.maps.plugin.locationcomponent), for this app's build: the map view's location component; while enabled, its provider reports device locations (no puck is drawn).
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import com.mapbox.maps.MapView

class LocationComponentPlugin internal constructor(private val context: Context) {

    private var provider: DefaultLocationProvider? = null
    private var paused = false

    /** The provider, made when the component is first enabled. */
    val locationProvider: LocationProvider?
        get() = provider

    var enabled: Boolean = false
        set(value) {
            field = value
            if (value && provider == null) {
                provider = DefaultLocationProvider(context)
            }
            provider?.setRunning(value && !paused)
        }

    internal fun pause() {
        paused = true
        provider?.setRunning(false)
    }

    internal fun resume() {
        paused = false
        provider?.setRunning(enabled)
    }
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
