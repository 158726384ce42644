/*
 * Returns the freshest cached location the app may read. GPS is queried only with fine permission
 * and network only with coarse. Null comes back when neither permission is granted, no
 * LocationManager exists, or no fix is cached.
 */
package app.util2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public abstract class LocationUtils {
    public static Location getLastKnownLocation(Context context) {
        boolean hasFine = DeviceUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
        boolean hasCoarse = DeviceUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
        if (!hasFine && !hasCoarse) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location gpsLocation = hasFine ? locationManager.getLastKnownLocation("gps") : null;
        Location networkLocation = hasCoarse ? locationManager.getLastKnownLocation("network") : null;
        if (gpsLocation == null) {
            return networkLocation;
        }
        if (networkLocation == null) {
            return gpsLocation;
        }
        // The fix with the later timestamp wins; when the times are equal, the network fix is
        // returned.
        return gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation : networkLocation;
    }
}
