/*
 * Wi-Fi scanner built on WifiManager's scan results callback, which WifiScannerFactory chooses
 * only from Android R on, where that API exists. startScan registers the callback on the main
 * executor, requests a scan and publishes the cached results at once; each later callback
 * publishes again until stopScan unregisters it.
 */
package wifi.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

public class CallbackWifiScanner extends WifiScanner {

    private final WifiManager.ScanResultsCallback scanResultsCallback = new WifiManager.ScanResultsCallback() {
        @Override
        public void onScanResultsAvailable() {
            publishResults(true);
        }
    };

    public CallbackWifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    @Override
    public int getScanIntervalMs() {
        return 60_000;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public boolean hasRequiredPermission() {
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean startScan() {
        if (wifiManager != null && context != null)
        {
            wifiManager.registerScanResultsCallback(context.getMainExecutor(), scanResultsCallback);
            wifiManager.startScan();
        }
        // Passing false notifies the listener only if cached results are non-empty; this call, and
        // the true return, happen even after release has cleared the manager and context.
        publishResults(false);
        return true;
    }

    @Override
    public void stopScan() {
        if (wifiManager != null)
            wifiManager.unregisterScanResultsCallback(scanResultsCallback);
    }
}
