/*
 * Broadcast scanner for releases below M: 30 s scan interval, 10 s fallback and 15 s refresh, with
 * no runtime permissions, so publishing only needs a WifiManager.
 */
package wifi.scanner;

import android.content.Context;
import android.net.wifi.WifiManager;

class LegacyWifiScanner extends BroadcastWifiScanner {

    LegacyWifiScanner(WifiManager wifiManager, Context context) {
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
        return new String[0];
    }

    @Override
    public boolean hasRequiredPermission() {
        return true;
    }

}
