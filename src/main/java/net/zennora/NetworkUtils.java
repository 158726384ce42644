/*
 * Helpers for IPv4 formatting and for picking a Wi-Fi network. WifiInfoUtils relies on
 * findActiveWifiNetwork each time it needs the Wi-Fi network.
 */
package net.zennora;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public abstract class NetworkUtils {

    /**
     * Reads the int low byte first, so 0x0100A8C0 becomes 192.168.0.1. The & 0xff mask keeps
     * negative ints correct after the sign-extending shift. Zero returns an empty string, not
     * 0.0.0.0.
     */
    public static String intToIpString(int ip) {
        if (ip == 0) {
            return "";
        }
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
    }

    /**
     * On API 25 and up, the active network is preferred when it is non-P2P Wi-Fi. Otherwise every
     * network is scanned: API 23 and up keep the last match, while earlier versions return the
     * first TYPE_WIFI match. Returns null when nothing matches.
     */
    public static Network findActiveWifiNetwork(ConnectivityManager cm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Network activeNetwork = cm.getActiveNetwork();

            if (activeNetwork != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);

                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                        return activeNetwork;
                    }
                }
            }
        }
        Network ret = null;
        for (Network network : cm.getAllNetworks()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                        ret = network;
                    }
                }
            } else {
                NetworkInfo nc = cm.getNetworkInfo(network);
                if (nc != null && ConnectivityManager.TYPE_WIFI == nc.getType()) {
                    return network;
                }
            }
        }
        return ret;
    }

}
