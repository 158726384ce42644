/*
 * Broadcast scanner used on Android P: it keeps its parent's fine-or-coarse permission rule but
 * reports a 60 s scan interval, waits 15 s for a missing broadcast and republishes every 30 s.
 */
package wifi.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

class SlowLocationScanner extends LocationWifiScanner {

    SlowLocationScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public int getScanIntervalMs() {
        return 60_000;
    }

    @Override
    public int getRetryDelayMs() {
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
        // Either grant suffices; a released scanner with no context reports no permission.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    int getRefreshDelayMs() {
        return 30_000;
    }

}
