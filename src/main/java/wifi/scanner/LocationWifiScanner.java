/*
 * Broadcast scanner for levels from M up to but not including P, and parent of the fine and slow
 * variants: 30 s scan interval, 10 s fallback and 15 s refresh.
 */
package wifi.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

class LocationWifiScanner extends BroadcastWifiScanner {

    LocationWifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public int getScanIntervalMs() {
        return 30_000;
    }

    @Override
    public int getRetryDelayMs() {
        return 10_000;
    }

    @Override
    int getRefreshDelayMs() {
        return 15_000;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    @Override
    public boolean hasRequiredPermission() {
        if (context == null)
            return false;
        // Either location grant is enough; without a context the check fails and publishResults
        // returns before reading any results.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

}
