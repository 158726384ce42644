package net.zennora;

import android.net.wifi.ScanResult;
import android.os.Build;

public abstract class WifiSsidUtils {
    public static String getSsid(ScanResult scanResult) {
        // API 33+ reads the WifiSsid object; older versions read the SSID field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? scanResult.getWifiSsid().toString()
                : scanResult.SSID;
    }
}
