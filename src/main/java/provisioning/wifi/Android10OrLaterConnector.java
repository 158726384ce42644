/*
 * Connects to a provisioning device over Wi-Fi through the companion-device dialog and platform
 * network requests. requestPermissions asks CompanionDeviceManager for an association whose device
 * name matches the given strings, and starts a 20-second timeout. handleActivityResult takes the
 * chosen ScanResult and passes its SSID and BSSID to bindDevice. Like connectTo, bindDevice
 * replaces any earlier network request with a new one limited to 60 seconds. Handler messages are
 * turned into listener calls by dispatchMessage. start() tears everything down and nulls the
 * managers, after which the three request methods report onConnectionLost.
 */
package provisioning.wifi;

import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.companion.WifiDeviceFilter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;

import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;

import app.association.AssociationRequestFactory;
import app.connector.Connector;
import app.connector.ConnectorInfo;
import app.connector.ConnectorLifecycle;
import app.connector.ConnectorWithListener;
import logging.LogUtils;
import net.zennora.WifiInfoUtils;
import net.zennora.WifiSsidUtils;
import provisioning.ConnectionType2;
import provisioning.DeviceTarget;

public class Android10OrLaterConnector implements ConnectorWithListener {

    private static final Logger logger = LogUtils.getLoggerProvider().getLogger("ProvisioningService.Android10orLaterConnector");

    /**
     * Set once the user picks a device. start() disassociates only when it is true.
     */
    private boolean associated = false;

    private final ConnectorInfo capabilities;

    /**
     * May be null; every callback site checks it before use.
     */
    private Connector.ConnectorStateListener listener;
    private ConnectivityManager connectivityManager;
    private CompanionDeviceManager companionDeviceManager;
    private WifiManager wifiManager;
    /**
     * At most one request is outstanding: connectTo and bindDevice unregister the previous
     * callback before registering a new one, and disconnect releases it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private final CompanionCallback companionCallback = new CompanionCallback();

    private final Handler handler;

    public Android10OrLaterConnector(Activity activity, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
        // Null when the platform lacks companion device setup. The capability flag below and the
        // early exit in requestPermissions both depend on that.
        this.companionDeviceManager = hasCompanionFeature(activity)
                ? activity.getSystemService(CompanionDeviceManager.class)
                : null;
        // Messages sent to this handler, including the delayed REQUEST_START timeout, are routed
        // to dispatchMessage on the constructing thread's looper.
        this.handler = new Handler(this::dispatchMessage);
        companionCallback.register(activity, handler);
        // The third flag is true only when a CompanionDeviceManager was obtained.
        this.capabilities = new ConnectorInfo(
                ConnectionType2.WIFI,
                true,
                companionDeviceManager != null,
                true,
                true
        );
    }

    public static boolean hasCompanionFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP);
    }

    @Override
    public void setListener(Connector.ConnectorStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Releases any pending network request while connectivityManager is still set. After the
        // nulling below, disconnect could no longer reach it.
        disconnect();

        if (associated && companionDeviceManager != null) {
            List<String> list = companionDeviceManager.getAssociations();
            for (String address: list) {
                // Removes every association the app holds, not only the one made here. A failure
                // for one address is ignored so the remaining addresses are still tried.
                try {
                    companionDeviceManager.disassociate(address);
                } catch (Throwable e) {
                    // Do nothing
                }
            }
        }

        associated = false;
        // From here on the request methods see null managers and report onConnectionLost.
        connectivityManager = null;
        companionDeviceManager = null;
        wifiManager = null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        ConnectorLifecycle.onRestoreState(this, savedInstanceState);
    }

    @Override
    public ConnectorInfo getInfo() {
        return capabilities;
    }

    @Override
    public void disconnect() {
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        // The first argument is compared with Activity.RESULT_OK, so only an accepted dialog
        // result proceeds.
        if (requestCode == Activity.RESULT_OK) {
            ScanResult device = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
            if (device != null) {
                // Marked before the SSID check, so start() later disassociates even when no
                // connection was attempted.
                associated = true;
                String ssid = WifiSsidUtils.getSsid(device);
                // Only SSIDs accepted by isKnownSsid are bound. Quotes are stripped here, and
                // bindDevice strips them again.
                if (WifiInfoUtils.isKnownSsid(ssid)) {
                    bindDevice(WifiInfoUtils.unquoteSsid(ssid), device.BSSID);
                }
            }
        }
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void saveState(Bundle outState) {
        ConnectorLifecycle.onSaveState(this, outState);
    }

    @Override
    public void detach(Context context) {
        // Drops a pending association timeout so onScanStopped does not fire after detach.
        handler.removeMessages(MESSAGE_ID_REQUEST_START);
    }

    private static final int MESSAGE_ID_ERROR_RECEIVED = 101;
    private static final int MESSAGE_ID_SCANNING_STARTED = 102;
    private static final int MESSAGE_ID_CONNECTION_LOST = 103;
    // Posted when an association request starts; fires if no device was picked in time
    private static final int MESSAGE_ID_REQUEST_START = 201;

    /**
     * Returns true for the four known ids and false for any other, which marks the message as
     * unhandled.
     */
    private boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ID_REQUEST_START:
                if (listener != null) {
                    listener.onScanStopped();
                }
                return true;
            case MESSAGE_ID_SCANNING_STARTED:
                if (listener != null) {
                    listener.onScanStarted();
                }
                // The scan-started message also drops any current network request.
                disconnect();
                return true;
            case MESSAGE_ID_CONNECTION_LOST:
                if (listener != null) {
                    listener.onConnectionLost();
                }
                return true;
            case MESSAGE_ID_ERROR_RECEIVED:
                if (listener != null) {
                    // The Network carried in msg.obj is wrapped as a WiFiDevice with no SSID or
                    // BSSID.
                    listener.onError(new DeviceTarget.WiFiDevice((Network) msg.obj, null, null));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void connectTo(String ssid) {
        // Null after start() has torn the connector down.
        if (connectivityManager == null) {
            if (listener != null) {
                listener.onConnectionLost();
            }
            return;
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        // Prefix match: for ssid Dev, networks named Dev, Dev-01 or Device all qualify.
        WifiNetworkSpecifier wifiNetworkSpecifier = WifiNetworkSpecifierFactory.createBuilder()
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                .build();

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        networkCallback = new ConnectivityCallback(handler);
        // The request is bounded by 60000 ms, or 60 seconds, without a match.
        connectivityManager.requestNetwork(request, networkCallback, 60000);
    }

    @Override
    public void bindDevice(String ssid, String bssid) {
        if (connectivityManager == null) {
            if (listener != null) {
                listener.onConnectionLost();
            }
            return;
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        // Exact SSID match, unlike the prefix pattern in connectTo.
        WifiNetworkSpecifier.Builder wifiNetworkSpecifierBuilder = WifiNetworkSpecifierFactory.createBuilder()
                .setSsid(WifiInfoUtils.unquoteSsid(ssid));

        // The BSSID pins one access point. A string that MacAddress.fromString rejects is logged,
        // and the request falls back to the SSID alone.
        if (WifiInfoUtils.isValidBssid(bssid)) {
            try {
                wifiNetworkSpecifierBuilder.setBssid(
                        android.net.MacAddress.fromString(bssid)
                );
            } catch (IllegalArgumentException e) {
                LogUtils.logException("ModernConnector", "bssid", e);
            }
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifierBuilder.build())
                .build();

        networkCallback = new ConnectivityCallback(handler);
        connectivityManager.requestNetwork(request, networkCallback, 60000);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void requestPermissions(String... permissions) {
        if (companionDeviceManager == null || connectivityManager == null) {
            if (listener != null) {
                listener.onConnectionLost();
            }
            return;
        }

        // Builds an alternation of quoted strings. For AB and C it yields .*(\QAB\E|\QC\E).*,
        // accepting any name containing either. With no arguments it becomes .*().*, accepting
        // every name.
        StringBuilder sb = new StringBuilder();
        sb.append(".*(");
        boolean first = true;
        for (String permission: permissions) {
            if (first) {
                first = false;
            } else {
                sb.append('|');
            }
            sb.append(Pattern.quote(permission));
        }
        sb.append(").*");

        WifiDeviceFilter wifiDeviceFilter = WifiDeviceFilterFactory.createBuilder()
                .setNamePattern(Pattern.compile(sb.toString()))
                .build();

        AssociationRequest associationRequest = AssociationRequestFactory.newBuilder()
                .addDeviceFilter(wifiDeviceFilter)
                .setSingleDevice(false)
                .build();

        // Starts a Wi-Fi scan when the manager is still set; the startScan result is ignored.
        if (wifiManager != null) {
            wifiManager.startScan();
        }

       // The timeout is posted before associate. In this class only detach removes it.
       handler.sendEmptyMessageDelayed(MESSAGE_ID_REQUEST_START, 20000L);
       companionDeviceManager.associate(associationRequest, companionCallback, null);
    }

}
