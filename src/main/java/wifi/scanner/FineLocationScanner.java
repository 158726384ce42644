/*
 * Broadcast scanner used on Android Q: it reports a 60 s scan interval, waits 15 s for a missing
 * broadcast and republishes every 30 s, and unlike its parent it requires fine location alone.
 */
package wifi.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

class FineLocationScanner extends LocationWifiScanner {

    FineLocationScanner(WifiManager wifiManager, Context context) {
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
        return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public boolean hasRequiredPermission() {
        // Without a context the check fails, so publishResults stays silent.
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    int getRefreshDelayMs() {
        return 30_000;
    }

}
