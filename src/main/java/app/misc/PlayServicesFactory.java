/*
 * Picks a LocationEnableChecker implementation depending on whether Google Play services are
 * available on the device.
 */
package app.misc;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import app.location.LocationEnableChecker;
import app.location2.LastKnownLocationProvider;
import app.location3.LocationProvider2;

public abstract class PlayServicesFactory {

    public static LocationEnableChecker createPlayServicesHelper(Context context) {
        // Any result other than SUCCESS selects LastKnownLocationProvider, including a service
        // that is installed but outdated or disabled.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return new LocationProvider2();
        }

        return new LastKnownLocationProvider();
    }

}
