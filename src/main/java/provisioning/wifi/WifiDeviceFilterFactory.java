/*
 * Returns a new WifiDeviceFilter.Builder on each call, used for the connectors' name-pattern
 * filters.
 */
package provisioning.wifi;

import android.companion.WifiDeviceFilter;

public abstract class WifiDeviceFilterFactory {
    public static WifiDeviceFilter.Builder createBuilder() {
        return new WifiDeviceFilter.Builder();
    }
}
