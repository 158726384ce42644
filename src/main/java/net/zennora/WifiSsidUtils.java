/*
 * Reads a scan result's SSID in the same unquoted form across API levels.
 */
package net.zennora;

import android.net.wifi.ScanResult;
import android.os.Build;

public abstract class WifiSsidUtils {
    public static String getSsid(ScanResult scanResult) {
        // On API 33 and up, the WifiSsid text may be quoted and is stripped; earlier, the SSID
        // field is returned unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? stripQuotes(scanResult.getWifiSsid().toString())
                : scanResult.SSID;
    }

    private static String stripQuotes(String ssid) {
        // Removes one surrounding pair only, so "Cafe" becomes Cafe, while a lone quote character
        // of length 1 is returned as is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
