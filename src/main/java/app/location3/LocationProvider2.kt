/*
 * Reports through a LocationEnableCallback whether device location can be used.
 * requestLocationEnabled checks that Google Play services is present, then checks location
 * settings for a high-accuracy request. handleSettingsResult gets the result asynchronously and
 * calls onLocationEnabled only when GPS or network location is usable. The inner
 * LocationUpdateCallback stores each newest fix in the shared location field.
 */
package app.location3

import android.content.Context
import android.location.Location
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import java.util.concurrent.TimeUnit
import app.location.LocationEnableCallback
import app.location.LocationEnableChecker
import app.location.LocationUpdateListener

class LocationProvider2 : LocationEnableChecker {

    private var location: Location? = null

    // never assigned, so location results are not passed on
    private val locationListener: LocationUpdateListener? = null

    override fun requestLocationEnabled(context: Context, locationEnableCallback: LocationEnableCallback) {
        val googleAPI = GoogleApiAvailability.getInstance()
        val status = googleAPI.isGooglePlayServicesAvailable(context)

        // Without Google Play services no settings check runs, and the caller only gets
        // onLocationDisabled.
        if (status != ConnectionResult.SUCCESS) {
            locationEnableCallback.onLocationDisabled()
            return
        }

        val settingsClient = LocationServices.getSettingsClient(context)

        // A 40-second interval, 20-second fastest interval and 60-second batching delay; here they
        // only shape the settings check.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            TimeUnit.SECONDS.toMillis(40).toLong()
        ).apply {
            setMinUpdateIntervalMillis(TimeUnit.SECONDS.toMillis(20).toLong())
            setMaxUpdateDelayMillis(TimeUnit.SECONDS.toMillis(60).toLong())
        }.build()


        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .setAlwaysShow(false)
            .addLocationRequest(locationRequest)
            .build()

        // Completion is asynchronous, so this method returns before either callback fires, unless
        // Play services is missing.
        settingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnCompleteListener { handleSettingsResult(locationEnableCallback, it) }
    }

    companion object {
        private fun handleSettingsResult(
            locationEnableCallback: LocationEnableCallback,
            task: Task<LocationSettingsResponse>
        ) {
            try {
                // A failed task, including unsatisfied settings, is rethrown as ApiException and
                // reported as disabled by the catch below.
                val response = task.getResult(ApiException::class.java)
                val states = response.locationSettingsStates
                // Missing states count as disabled; either GPS or network location alone is enough
                // for enabled.
                if (states == null || (!states.isGpsUsable && !states.isNetworkLocationUsable)) {
                    locationEnableCallback.onLocationDisabled()
                    return
                }
                locationEnableCallback.onLocationEnabled()
            } catch (e: ApiException) {
                locationEnableCallback.onLocationDisabled()
            }
        }
    }

    /**
     * lazy gives one callback instance per provider, created on first access.
     */
    val locationCallback: LocationUpdateCallback by lazy { LocationUpdateCallback() }

    inner class LocationUpdateCallback : LocationCallback() {

        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)

            // lastLocation can be null, and the stored fix is overwritten even then.
            location = result.lastLocation
            if (result.lastLocation != null) {
                locationListener
            }
        }
    }
}
