// Stand-in for Mapbox Maps location (com.mapbox.maps.plugin.locationcomponent), for this app's build: reports the device's locations from the served Mapbox core LocationEngine to the registered consumers while running.
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import android.os.Looper
import android.util.Log
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.geojson.Point
import java.util.concurrent.CopyOnWriteArraySet

internal class DefaultLocationProvider(private val context: Context) : LocationProvider {

    private val consumers = CopyOnWriteArraySet<LocationConsumer>()
    private var engine: LocationEngine? = null
    private var running = false
    private var requested = false

    private val callback = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult) {
            val location = result.lastLocation ?: return
            val point = Point.fromLngLat(location.longitude, location.latitude)
            consumers.forEach { consumer ->
                consumer.onLocationUpdated(point)
                // Bearing here comes only from the fix itself; Mapbox's provider can take it from
                // the device compass instead.
                if (location.hasBearing()) {
                    consumer.onBearingUpdated(location.bearing.toDouble())
                }
            }
        }

        override fun onFailure(exception: Exception) {
            Log.w(TAG, "location update failed", exception)
        }
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.add(locationConsumer)
        updateRequest()
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
        updateRequest()
    }

    /** Updates are requested only while running with at least one consumer. */
    fun setRunning(running: Boolean) {
        this.running = running
        updateRequest()
    }

    private fun updateRequest() {
        val wanted = running && consumers.isNotEmpty()
        if (wanted == requested) {
            return
        }
        val locationEngine = engine ?: LocationEngineProvider.getBestLocationEngine(context).also { engine = it }
        if (wanted) {
            try {
                locationEngine.requestLocationUpdates(
                    LocationEngineRequest.Builder(INTERVAL_MS)
                        .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                        .build(),
                    callback,
                    Looper.getMainLooper(),
                )
                requested = true
            } catch (e: SecurityException) {
                Log.w(TAG, "no location permission", e)
            }
        } else {
            locationEngine.removeLocationUpdates(callback)
            requested = false
        }
    }

    private companion object {
        const val TAG = "MapboxLocation"
        const val INTERVAL_MS = 1000L
    }
}
