/*
 * Returns a new WifiNetworkSpecifier.Builder on each call, to which the connector adds an SSID
 * pattern or exact SSID.
 */
package provisioning.wifi;

import android.net.wifi.WifiNetworkSpecifier;

public abstract class WifiNetworkSpecifierFactory {
    public static WifiNetworkSpecifier.Builder createBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
