/*
 * Finds the freshest last-known device location from the platform LocationManager and caches it in
 * lastLocation. When no permission is granted, or neither provider has a fix, the previous result
 * is returned instead. GPS is read only with fine permission and network only with coarse
 * permission. When both have fixes, the newer one wins. requestLocationEnabled reports success at
 * once without checking any settings.
 */
package app.location2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.location.LocationEnableCallback
import app.location.LocationEnableChecker

class LastKnownLocationProvider : LocationEnableChecker {
    /**
     * Holds the location most recently returned. It is the fallback whenever no new fix can be
     * read, so a first call that gets no fix returns null.
     */
    private var lastLocation: Location? = null

    /**
     * Calls back synchronously and unconditionally; location settings are never inspected here.
     */
    override fun requestLocationEnabled(context: Context, locationEnableCallback: LocationEnableCallback) {
        locationEnableCallback.onLocationEnabled()
    }

    fun getLastKnownLocation(context: Context): Location? {
        val hasFineLocationPermission =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        val hasCoarseLocationPermission =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        // Check if any location provider permission is granted
        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            return lastLocation
        }

        val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var bestLocation = if (hasFineLocationPermission) {
            mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } else {
            null // GPS_PROVIDER requires FINE permission
        }

        var networkLocation = if (hasCoarseLocationPermission) {
            mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } else {
            null // NETWORK_PROVIDER requires COARSE permission at minimum
        }

        // With no GPS fix, the network fix is used and cached if there is one; otherwise the
        // cached value is returned unchanged.
        if (bestLocation == null) {
            if (networkLocation == null) {
                return lastLocation
            }
            lastLocation = networkLocation
            return networkLocation
        }

        // The GPS fix wins only when it is strictly newer than the network fix
        if (networkLocation != null && bestLocation.time <= networkLocation.time) {
            bestLocation = networkLocation
        }

        // The winner is cached so later calls without permission or without fixes can still return
        // it.
        lastLocation = bestLocation
        return bestLocation
    }
}
