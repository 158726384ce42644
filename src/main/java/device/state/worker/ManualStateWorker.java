/*
 * Watches the phone's own Wi-Fi connection and signals once a usable network is in place. In mode
 * 1, setListener starts a repeating 5 s message 500 that runs checkConnectedSsid, and every
 * disconnect runs the same check. An SSID match, or a network without validated internet, calls
 * bindActiveNetwork, which notifies 21 and ends the polling. In mode 2, enabling the worker
 * notifies 42 instead.
 */
package device.state.worker;

import provisioning.DeviceTarget;

import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import wifi.scanner.WifiScanner;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;

import net.zennora.NetworkUtils;
import net.zennora.WifiInfoUtils;

import cc.zenbefen.client.protocol.ServerResponse;

import logging.LogUtils;

import org.slf4j.Logger;

public class ManualStateWorker extends MessageHandlerBase implements
        MessageHandlerBase.ConnectorListener,
        MessageHandlerBase.ConnectorCallback {

    private final Logger logger = LogUtils.getLoggerProvider().getLogger("ManualStateWorker");

    /**
     * Optional substring that an accepted SSID may contain; null turns this test off.
     */
    private final String ssidFilter;
    /**
     * 1 turns on SSID polling and 2 makes onEnabledChanged notify; other values do neither.
     */
    private final int mode;

    public ManualStateWorker(final int mode) {
        this(mode, null);
    }

    public ManualStateWorker(final int mode, final String ssidFilter) {
        this.ssidFilter = ssidFilter;
        this.mode = mode;
    }

    private void bindActiveNetwork(boolean provisioning) {
        // Only when no device is known yet (provisioning true) and on API 23 or later is the
        // active network reported to the listener as a new WiFiDevice with its other fields null.
        if (provisioning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ProvisioningService listener = getListener();
            if (listener != null && listener.getConnectivityManager() != null) {
                final Network network = listener.getConnectivityManager().getActiveNetwork();
                listener.onDeviceFound(new DeviceTarget.WiFiDevice(network, null, null));
            }
        }
        notifyListenerD(21);
        // Removing message 500 here stops the polling loop, since handleMessage queues the next
        // one before each check.
        getHandler().removeMessages(500);
    }

    private boolean isNetworkUnavailable() {
        final ProvisioningService listener = getListener();
        if (listener == null) {
            // A missing listener or system service counts as available, so no binding happens on
            // that basis.
            return false;
        }
        final WifiManager wifiManager = listener.getWifiManager();
        if (wifiManager == null) {
            return false;
        }
        final ConnectivityManager connectivityManager = listener.getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        final Network activeNetwork = NetworkUtils.findActiveWifiNetwork(connectivityManager);
        if (activeNetwork == null) {
            // No active Wi-Fi network at all counts as unavailable.
            return true;
        }
        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // From API 23 the network must be validated as reaching the internet; older versions only
        // need the internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private void checkConnectedSsid() {
        final ProvisioningService listener = getListener();
        if (listener == null) {
            return;
        }
        final WifiManager wifiManager = listener.getWifiManager();
        if (wifiManager == null) {
            return;
        }
        final ConnectivityManager connectivityManager = listener.getConnectivityManager();
        if (connectivityManager == null) {
            return;
        }
        final WifiInfo connectedNetwork = wifiManager.getConnectionInfo();
        // Each missing piece ends the check quietly; in mode 1 the next poll tries again.
        if (connectedNetwork == null) {
            return;
        }
        final NetworkInfo activeNetworkInfo = WifiInfoUtils.getActiveNetworkInfo(connectivityManager);
        if (activeNetworkInfo == null) {
            return;
        }
        final String connectedSsid = connectedNetwork.getSSID();
        if (connectedSsid == null) {
            return;
        }
        if (!WifiInfoUtils.isWifiConnected(activeNetworkInfo, connectedNetwork)) {
            return;
        }

        final DeviceTarget device = listener.getDevice();

        if (device instanceof DeviceTarget.WiFiDevice) {
            final String deviceSsid = ((DeviceTarget.WiFiDevice) device).getSsid();
            // Substring tests also match the quoted form that WifiInfo.getSSID can return for a
            // network name.
            if (deviceSsid != null && connectedSsid.contains(deviceSsid)) {
                bindActiveNetwork(false);
                return;
            }
            if (this.ssidFilter != null && connectedSsid.contains(this.ssidFilter)) {
                bindActiveNetwork(false);
                return;
            }
            // A known device's network that lacks validated internet is also accepted.
            if (isNetworkUnavailable()) {
                bindActiveNetwork(false);
            }
        } else if (device == null) {
            if (this.ssidFilter != null && connectedSsid.contains(this.ssidFilter)) {
                bindActiveNetwork(true);
                return;
            }
            if (isNetworkUnavailable()) {
                bindActiveNetwork(true);
            }
        }
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
        // Mode 2 has nothing to poll; enabling alone notifies 42 and drops any pending 500.
        if (enabled && mode == 2) {
            notifyListenerD(42);
            getHandler().removeMessages(500);
        }
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
    }

    @Override
    public void onConnected(final WifiScanner scanner) {
    }

    @Override
    public void onDisconnected() {
        checkConnectedSsid();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 500) {
            if (mode == 1) {
                // Queued again before the check, so the loop goes on unless bindActiveNetwork
                // removes this new message.
                sendDelayedMessage(500, 5_000L);
                checkConnectedSsid();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void setListener(final ProvisioningService listener) {
        super.setListener(listener);

        if (mode == 1) {
            sendDelayedMessage(500, 5_000L);
        }
    }
}
