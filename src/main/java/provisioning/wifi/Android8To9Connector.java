/*
 * Adds the companion-device dialog to the configuration-based connector it extends. connectTo and
 * requestPermissions ask CompanionDeviceManager for an association filtered by device name, and
 * post a 20-second REQUEST_START timeout. handleActivityResult passes the chosen device's SSID and
 * BSSID to the inherited bindDevice. handleMessage serves its own two ids and forwards the rest to
 * the parent, so one handler drives both layers. start() runs the parent teardown, then drops
 * associations and unregisters the companion callback.
 */
package provisioning.wifi;

import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.companion.WifiDeviceFilter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;

import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;

import app.association.AssociationRequestFactory;
import app.connector.ConnectorInfo;
import logging.LogUtils;
import net.zennora.WifiInfoUtils;
import net.zennora.WifiSsidUtils;
import provisioning.ConnectionType2;

public class Android8To9Connector extends Android5To7Connector {

    private static final Logger logger2 = LogUtils.getLoggerProvider().getLogger("ProvisioningService.Android8to9Connector");

    // Posted when an association request starts; fires if no device was picked in time
    private static final int MESSAGE_ID_REQUEST_START = 201;
    /**
     * Posted 100 ms after associate in connectTo to start a Wi-Fi scan. Both ids here differ from
     * the parent's 102, 103 and 301.
     */
    private static final int MESSAGE_ID_START_SCAN = 202;

    private CompanionDeviceManager companionDeviceManager;
    private final CompanionCallback companionCallback;
    private boolean associated = false;

    public Android8To9Connector(
            Activity activity,
            WifiManager wifiManager,
            ConnectivityManager connectivityManager,
            CompanionDeviceManager companionDeviceManager
    ) {
        // The activity's base context becomes the parent's context, which bindDevice uses for the
        // location permission check.
        super(activity.getBaseContext(), wifiManager, connectivityManager, new ConnectorInfo(
                ConnectionType2.WIFI,
                companionDeviceManager
        ));
        this.companionDeviceManager = companionDeviceManager;
        this.companionCallback = new CompanionCallback();
        // Registered on the inherited handler. That handler was built with this object as
        // callback, so it dispatches to the handleMessage override below.
        companionCallback.register(activity, handler);
    }

    @Override
    public void start() {
        // Parent teardown runs first: disconnect, then nulling of the managers.
        super.start();
        if (associated && companionDeviceManager != null) {
            List<String> list = companionDeviceManager.getAssociations();
            for (String address: list) {
                try {
                    companionDeviceManager.disassociate(address);
                } catch (Throwable e) {
                    // Do nothing
                }
            }
        }
        associated = false;
        // From here on, connectTo and requestPermissions only report onScanStopped through
        // notifyUnavailable.
        companionDeviceManager = null;

        companionCallback.unregister();
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        // The first argument is compared with Activity.RESULT_OK; the device is then read from
        // EXTRA_DEVICE.
        if (requestCode == Activity.RESULT_OK) {
            ScanResult device = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
            if (device != null) {
                String ssid = WifiSsidUtils.getSsid(device);
                // Set before the SSID check, so start() disassociates even if nothing is bound.
                associated = true;
                if (WifiInfoUtils.isKnownSsid(ssid)) {
                    bindDevice(WifiInfoUtils.unquoteSsid(ssid), device.BSSID);
                }
            }
        }
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
    }

    @Override
    public void detach(Context context) {
        super.detach(context);
        // The parent's detach leaves this subclass id queued, so it is removed here.
        handler.removeMessages(MESSAGE_ID_REQUEST_START);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ID_REQUEST_START:
                // The association timed out; notifyUnavailable reports onScanStopped.
                notifyUnavailable();
                return true;
            case MESSAGE_ID_START_SCAN:
                if (wifiManager != null) {
                    wifiManager.startScan();
                }
                return true;
            default:
                // Ids not handled here go to the parent, which handles its poll and disconnect
                // ids.
                return super.handleMessage(msg);
        }
    }

    @Override
    public void connectTo(String ssid) {
        if(companionDeviceManager == null) {
            notifyUnavailable();
            return ;
        }

        WifiDeviceFilter wifiDeviceFilter = WifiDeviceFilterFactory.createBuilder()
                .setNamePattern(Pattern.compile(Pattern.quote(ssid) + ".*"))
                .build();

        AssociationRequest associationRequest = AssociationRequestFactory.newBuilder()
                .addDeviceFilter(wifiDeviceFilter)
                .setSingleDevice(false)
                .build();

        // Posted before associate. Only detach removes it, because cancelTimeouts clears only the
        // parent's ids.
        handler.sendEmptyMessageDelayed(MESSAGE_ID_REQUEST_START, 20000L);
        companionDeviceManager.associate(associationRequest, companionCallback, null);
        handler.sendEmptyMessageDelayed(MESSAGE_ID_START_SCAN, 100);
    }

    @Override
    public void requestPermissions(String... permissions) {
        if(companionDeviceManager == null) {
            notifyUnavailable();
            return ;
        }

        // For AB and C this builds .*(\QAB\E|\QC\E).*, accepting names containing either. No
        // arguments give .*().*, which accepts every name.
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


        if(wifiManager != null) {
            wifiManager.startScan();
        }

        handler.sendEmptyMessageDelayed(MESSAGE_ID_REQUEST_START, 20000L);
        companionDeviceManager.associate(associationRequest, companionCallback, null);
    }

    /**
     * Cancels the parent's timeouts and poll, then reports onScanStopped. The connected flag is
     * left as it is.
     */
    void notifyUnavailable() {
        cancelTimeouts();
        if (listener != null) {
            listener.onScanStopped();
        }
    }
}
