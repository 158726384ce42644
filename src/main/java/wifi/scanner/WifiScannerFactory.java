/*
 * Chooses the scanner by platform level: callback scanning from R, fine location only on Q, the
 * slow location variant on P, fine-or-coarse location from M, and the permission-free broadcast
 * scanner below M. ScannerProvider lets components expose the scanner they hold.
 */
package wifi.scanner;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public abstract class WifiScannerFactory {

    public static WifiScanner create(WifiManager wifiManager, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new CallbackWifiScanner(wifiManager, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new FineLocationScanner(wifiManager, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new SlowLocationScanner(wifiManager, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return new LocationWifiScanner(wifiManager, context);
        else {
            return new LegacyWifiScanner(wifiManager, context);
        }
    }

    public interface ScannerProvider {
        WifiScanner getScanner();
    }
}
