/*
 * Creates Connector instances for one ConnectionType2 protocol, along with the matching
 * ConnectorInfo and ProvisioningRequirements built from a Context, and MessageHandlerBase
 * callbacks built from a ProvisioningService and a timeout; isAvailable and isEnabled report the
 * factory's own status.
 */
package app.connector;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import provisioning.ConnectionType2;
import provisioning.ProvisioningRequirements;

public interface ConnectorFactory {

    void init();

    Connector createConnector(Activity activity, WifiManager wm, ConnectivityManager cm, ConnectionType2 protocol);

    boolean isAvailable();

    boolean isEnabled();

    ConnectionType2 getProtocol();

    ConnectorInfo createInfo(Context context);
    ProvisioningRequirements createProtocol(Context context);
    MessageHandlerBase createCallbacks(ProvisioningService listener, int timeout);
}
