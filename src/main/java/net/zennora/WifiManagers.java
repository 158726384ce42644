/*
 * Gets a fragment's WifiManager; requireContext and requireActivity throw if the fragment is not
 * attached.
 */
package net.zennora;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public abstract class WifiManagers {

    public static WifiManager getWifiManager(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and up use the typed lookup on the fragment context; earlier versions go
            // through the application context.
            return fragment.requireContext().getSystemService(WifiManager.class);
        } else {
            return (WifiManager) fragment.requireActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

}
