/*
 * Joins a provisioning device's open Wi-Fi network through saved WifiManager configurations.
 * bindDevice finds or adds a configuration for the target SSID, disables the network the phone was
 * on (kept as baseNetworkId), enables the target and starts a 10-second poll. The poll and the
 * NETWORK_STATE_CHANGED receiver registered in attach both run checkConnectionState, which reports
 * connection and disconnection to the listener. disconnect removes the target configuration and
 * re-enables the base network. saveState and restoreState carry baseNetworkId across recreation.
 * All paths share the connected flag, so each connect or disconnect transition is reported once.
 */
package provisioning.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.slf4j.Logger;

import app.connector.Connector;
import app.connector.ConnectorInfo;
import app.connector.ConnectorWithListener;
import logging.LogUtils;
import net.zennora.NetworkUtils;
import net.zennora.WifiInfoUtils;
import provisioning.ConnectionType2;
import provisioning.DeviceTarget;

public class Android5To7Connector implements ConnectorWithListener, Handler.Callback {

    private static final Logger logger = LogUtils.getLoggerProvider().getLogger("ProvisioningService.Android5To7Connector");

    /**
     * These ids must stay distinct from subclass ids, because subclasses forward unknown messages
     * to handleMessage here.
     */
    private static final int MESSAGE_ID_REQUEST_END = 102;
    private static final int MESSAGE_ID_CONNECTION_LOST = 103;
    // Periodic connection check, re-posted every 10 seconds while binding
    private static final int MESSAGE_ID_ANDROID5OR6_CONNECTION_TIMED_OUT = 301;

    /**
     * Built on the constructing thread's looper with this object as callback, so a subclass's
     * handleMessage override receives every message.
     */
    protected final Handler handler;

    /**
     * -1 means no target configuration is known. Otherwise it is the configuration bindDevice
     * enabled, which disconnect removes.
     */
    private int networkId = -1;
    /**
     * The network in use before bindDevice. disconnect re-enables it when it is above -1, and
     * saveState persists it.
     */
    private int baseNetworkId = -1;
    /**
     * Substring the current SSID must contain for checkConnectionState to treat it as the target.
     */
    private String targetSsid;
    private Context context;
    private final ConnectorInfo capabilities;
    /**
     * True between a reported connection and the next reported disconnection, so each listener
     * call fires once per transition.
     */
    private boolean connected = false;

    protected WifiManager wifiManager;
    protected ConnectivityManager connectivityManager;

    /**
     * Every broadcast just re-runs the connection check; the intent's contents are not read.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWifiStateChanged(Android5To7Connector.this);
        }
    };

    protected Connector.ConnectorStateListener listener;

    public Android5To7Connector(
            Context context,
            WifiManager wifiManager,
            ConnectivityManager connectivityManager,
            ConnectorInfo info
    ) {
        this.context = context;
        this.capabilities = info;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        this.handler = new Handler(this);
    }

    public Android5To7Connector(
            Context context,
            WifiManager wifiManager,
            ConnectivityManager connectivityManager
    ) {
        // All four capability flags are false for this connector.
        this(context, wifiManager, connectivityManager,
                new ConnectorInfo(
                        ConnectionType2.WIFI,
                        false,
                        false,
                        false,
                        false
                )
        );
    }

    static void onWifiStateChanged(Android5To7Connector connector) {
        connector.checkConnectionState();
    }

    private void checkConnectionState() {
        // The check does nothing until bindDevice sets targetSsid, and again after start() nulls
        // the managers.
        if (wifiManager == null || connectivityManager == null || targetSsid == null) {
            return;
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if(connectionInfo == null) {
            return;
        }
        SupplicantState supState = connectionInfo.getSupplicantState();

        // When the current network is not known to be the target by id, the SSID decides instead.
        if (networkId == -1 || connectionInfo.getNetworkId() != networkId) {
            String ssid = connectionInfo.getSSID();
            // For an SSID flagged by isHiddenSsid, a completed association counts as connected
            // only when the active Wi-Fi network lacks internet capability. A disconnect is
            // reported only if a connection was reported first.
            if (WifiInfoUtils.isHiddenSsid(ssid)) {
                if (supState == SupplicantState.COMPLETED) {
                    Network network = NetworkUtils.findActiveWifiNetwork(connectivityManager);
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if(capabilities == null) {
                            return;
                        }
                        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            notifyConnected(connectionInfo);
                        }
                    }
                } else if (supState == SupplicantState.DISCONNECTED && connected) {
                    notifyDisconnected();
                }
                return;
            } else if (!ssid.contains(targetSsid)) {
                return;
            }

            // Without active network info, the supplicant state alone decides. With it,
            // isWifiConnected decides a connection, and a DISCONNECTED state still reports the
            // loss.
            NetworkInfo networkInfo = WifiInfoUtils.getActiveNetworkInfo(connectivityManager);
            if (networkInfo == null) {
                if (supState == SupplicantState.COMPLETED) {
                    notifyConnected(connectionInfo);
                } else if (supState == SupplicantState.DISCONNECTED) {
                    notifyDisconnected();
                }
            } else {
                if (WifiInfoUtils.isWifiConnected(networkInfo, connectionInfo)) {
                    notifyConnected(connectionInfo);
                } else if (supState == SupplicantState.DISCONNECTED){
                    notifyDisconnected();
                }
            }
        } else if (supState == SupplicantState.COMPLETED) {
            notifyConnected(connectionInfo);
        } else if (supState == SupplicantState.DISCONNECTED) {
            notifyDisconnected();
        }
    }

    @Override
    public void setListener(Connector.ConnectorStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Restores the base network while wifiManager is still set. Afterwards the null managers
        // make bindDevice report failure and make the connection check return early.
        disconnect();
        wifiManager = null;
        connectivityManager = null;
        context = null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Defaults to -1, meaning there is no base network to re-enable.
        baseNetworkId = savedInstanceState.getInt("baseNetworkId", -1);
    }

    @Override
    public ConnectorInfo getInfo() {
        return capabilities;
    }

    @Override
    public void disconnect() {

        // Cancelling first keeps the 10-second poll from checking again after the disconnect.
        cancelTimeouts();

        connected = false;

        if (wifiManager != null) {
            // Removes the configuration at networkId, whether bindDevice added it or found it
            // among the saved networks.
            if (networkId != -1) {
                wifiManager.disableNetwork(networkId);
                wifiManager.removeNetwork(networkId);
                networkId = -1;
            }

            // Passing true also asks the system to connect to the base network.
            if (baseNetworkId > -1) {
                wifiManager.enableNetwork(baseNetworkId, true);
            }
        }

    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void attach(Context context) {
        // Needed for broadcast-driven checks; without attach, only the 10-second poll detects
        // changes.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        ContextCompat.registerReceiver(context, stateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt("baseNetworkId", baseNetworkId);
    }

    @Override
    public void detach(Context context) {
        // unregisterReceiver throws when the receiver was never registered, for example detach
        // without attach. Any such error is ignored.
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both ids end in notifyDisconnected, which reports only if a connection had been
            // reported.
            case MESSAGE_ID_REQUEST_END:
            case MESSAGE_ID_CONNECTION_LOST:
                notifyDisconnected();
                break;
            case MESSAGE_ID_ANDROID5OR6_CONNECTION_TIMED_OUT:
                // Re-posted before checking. If the check reports a connection, cancelTimeouts in
                // notifyConnected removes this new message and the poll stops; otherwise it
                // repeats every 10000 ms.
                handler.sendEmptyMessageDelayed(MESSAGE_ID_ANDROID5OR6_CONNECTION_TIMED_OUT, 10000);
                checkConnectionState();
                return true;
        }
        return false;
    }

    @Override
    public void connectTo(String ssid) {
    }

    @Override
    public void bindDevice(String ssid, String bssid) {
        // Stored before the manager check, so the target is set even when binding fails.
        targetSsid = ssid;

        if (wifiManager == null || connectivityManager == null) {
            notifyFailed();
            return;
        }

        String symbolicSsid = WifiInfoUtils.quoteSsid(ssid);
        networkId = -1;

        // Saved configurations are read only when ACCESS_FINE_LOCATION is granted. Without it, no
        // match is found and a new configuration is added.
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
            if (configurations != null && symbolicSsid != null) {
                for (WifiConfiguration c: configurations) {
                    String existingSsid = c.SSID;
                    if (WifiInfoUtils.isHiddenSsid(existingSsid)) {
                        continue;
                    }
                    // A saved network matches on an equal or containing SSID. When both BSSIDs are
                    // valid they must also be equal. The loop never breaks, so the last match
                    // wins.
                    if (TextUtils.equals(existingSsid, symbolicSsid) || existingSsid.contains(symbolicSsid)) {
                        if (WifiInfoUtils.isValidBssid(bssid) && WifiInfoUtils.isValidBssid(c.BSSID)) {
                            if (TextUtils.equals(c.BSSID, bssid)) {
                                networkId = c.networkId;
                            }
                        } else {
                            networkId = c.networkId;
                        }
                    }
                }
            }
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if(connectionInfo != null) {
            // Remembers the current network, then disables it unless it is already the target.
            baseNetworkId = connectionInfo.getNetworkId();
            if (baseNetworkId != networkId) {
                wifiManager.disableNetwork(baseNetworkId);
            }
        } else {
            baseNetworkId = -1;
        }
        cancelTimeouts();

        // An open configuration (KeyMgmt.NONE) that pins the BSSID when it is valid. It is only
        // added when no saved network matched.
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = symbolicSsid;

        if (WifiInfoUtils.isValidBssid(bssid)) {
            wifiConfiguration.BSSID = bssid;
        }
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        if (networkId == -1) {
            // addNetwork returns -1 on failure. In that case disconnect re-enables the base
            // network before the failure is reported.
            networkId = wifiManager.addNetwork(wifiConfiguration);
            if (networkId != -1) {
                wifiManager.enableNetwork(networkId, true);
                if (listener != null) {
                    listener.onEnabledChanged(true);
                }
            } else {
                disconnect();
                notifyFailed();
                return;
            }
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            // Already on the target. Clearing baseNetworkId keeps disconnect from re-enabling a
            // base that is the target itself.
            if(info != null && info.getNetworkId() == networkId) {
                baseNetworkId = -1;

                NetworkInfo networkInfo = WifiInfoUtils.getActiveNetworkInfo(connectivityManager);;
                // A connected active network is reported at once through onError with an empty
                // WiFiDevice; otherwise onEnabledChanged(true) is sent.
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (listener != null) {
                        listener.onError(new DeviceTarget.WiFiDevice(null, null, null));
                    }
                } else if (listener != null) {
                    listener.onEnabledChanged(true);
                }
            } else {
                wifiManager.enableNetwork(networkId, true);
                if (listener != null) {
                    listener.onEnabledChanged(true);
                }
            }
        }

        // The first poll runs after 10000 ms. handleMessage re-posts it until cancelTimeouts
        // removes it.
        handler.sendEmptyMessageDelayed(MESSAGE_ID_ANDROID5OR6_CONNECTION_TIMED_OUT, 10000);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void requestPermissions(String... permissions) {

    }

    /**
     * Cancels timeouts, which also stops the poll. On the first call after a disconnect, it passes
     * a WiFiDevice with the SSID and BSSID to onError. Later calls while connected only cancel.
     */
    void notifyConnected(WifiInfo wifiInfo) {
        cancelTimeouts();

        boolean wasConnected = connected;
        if (!wasConnected) {
            connected = true;
            if (listener != null) {
                listener.onError(new DeviceTarget.WiFiDevice(null, wifiInfo.getSSID(), wifiInfo.getBSSID()));
            }
        }
    }

    /**
     * Unlike notifyDisconnected, it reports onConnectionLost regardless of the connected flag.
     */
    void notifyFailed() {
        cancelTimeouts();
        connected = false;
        if (listener != null) {
            listener.onConnectionLost();
        }
    }

    /**
     * Reports onScanStarted only on a transition away from connected, so repeated disconnected
     * states stay silent.
     */
    void notifyDisconnected() {
        cancelTimeouts();
        if (connected) {
            connected = false;
            if (listener != null) {
                listener.onScanStarted();
            }
        }
    }

    /**
     * Clears ids 102, 103 and the 301 poll. Ids defined by subclasses stay queued.
     */
    protected void cancelTimeouts() {
        handler.removeMessages(MESSAGE_ID_CONNECTION_LOST);
        handler.removeMessages(MESSAGE_ID_REQUEST_END);
        handler.removeMessages(MESSAGE_ID_ANDROID5OR6_CONNECTION_TIMED_OUT);
    }


}
