package app.misc

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import app.location.LocationEnableCallback

/**
 * The location check the provisioning settings step runs before it opens the location settings:
 * location counts as enabled when the system reports it on and the GPS or the network provider is
 * usable.
 */
class LocationEnableCheckerFactory private constructor(private val locationManager: LocationManager?) {

    fun check(context: Context, callback: LocationEnableCallback) {
        val manager = locationManager ?: context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val usable = manager != null && LocationManagerCompat.isLocationEnabled(manager) &&
            (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        if (usable) callback.onLocationEnabled() else callback.onLocationDisabled()
    }

    companion object {
        fun create(context: Context): LocationEnableCheckerFactory =
            LocationEnableCheckerFactory(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)
    }
}
