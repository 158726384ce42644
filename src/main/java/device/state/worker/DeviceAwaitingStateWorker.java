/*
 * Waits for a device to come online by combining server polling with a Wi-Fi scan. setListener
 * clears and starts a scan and schedules three delayed messages. Message 101 fires after 3 s and
 * asks the server for the device with GetDeviceAction; messages 103 at 60 s and 102 at 90 s report
 * based on whether the device's BSSID was seen. onResponse either notifies the listener or queues
 * another poll, and onConnected stores the scan outcome in bssidFound. reset cancels all three
 * messages, stops the scan and clears the flag.
 */
package device.state.worker;

import provisioning.DeviceTarget;
import provisioning.ProvisioningMode;

import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;
import app.connector.ServerActionHandler;

import wifi.scanner.WifiScanner;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.GetDeviceAction;
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse;
import cc.zenbefen.client.protocol.response.device.DeviceResponse;
import cc.zenbefen.client.protocol.response.user.LoginResponse;
import cc.zenbefen.model.core.Device;

import logging.LogUtils;

public class DeviceAwaitingStateWorker extends MessageHandlerBase implements
        MessageHandlerBase.ConnectorListener,
        MessageHandlerBase.ConnectorCallback {

    /**
     * Set by onConnected when a scan result carries the target device's BSSID; read by messages
     * 102 and 103.
     */
    private boolean bssidFound;

    /**
     * Returns -1 when no listener is attached, and incoming device ids are compared with that
     * value.
     */
    private int currentDeviceId() {
        final ProvisioningService listener = getListener();
        if (listener == null) {
            return -1;
        }
        return listener.getDeviceId2();
    }

    /**
     * Any pending poll is removed first so at most one 101 message stays queued; the next poll
     * runs 3 s later.
     */
    private void rescheduleCheck() {
        removeMessages2(101);
        sendDelayedMessage(101, 3000L);
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
    }

    @Override
    public void onResponse(final ServerResponse serverResponse) {
        if (serverResponse instanceof DeviceResponse) {
            final DeviceResponse deviceResponse = (DeviceResponse) serverResponse;
            // Answers about other devices are ignored without rescheduling.
            if (deviceResponse.getDeviceId() != currentDeviceId()) {
                return;
            }

            final Device device = deviceResponse.getObjectBody();
            if (device == null) {
                // An empty body does not end the wait; the device is asked for again in 3 s.
                rescheduleCheck();
                return;
            }

            final ProvisioningService listener = getListener();
            // Without a listener the reference time is 0, so any positive connect time from the
            // server counts as newer.
            final long deviceConnectTime = listener == null ? 0L : listener.getServerTime();
            final ProvisioningMode flow = listener == null ? null : listener.getProvisionMode();
            LogUtils.log("DeviceAwaitingStateWorker.onServerResponse: flow = " + flow
                    + ", device.getStatus() = " + device.getStatus() + ", device.getConnectTime() = "
                    + device.getConnectTime() + ", deviceConnectTime = " + deviceConnectTime);

            // An online lifecycle status notifies code 43 in either provisioning mode.
            if (flow == ProvisioningMode.PROVISIONING) {
                if (device.getLifecycleStatus() != null && device.getLifecycleStatus().isOnline()) {
                    notifyListenerD(43);
                    return;
                }
            } else {
                if (device.getLifecycleStatus() != null && device.getLifecycleStatus().isOnline()) {
                    notifyListenerD(43);
                    return;
                }
            }

            // Otherwise the device counts as reconnected only if its connect time is later than
            // the listener's server time; if not, polling continues.
            if (device.getConnectTime() > deviceConnectTime) {
                notifyListenerD(43);
            } else {
                rescheduleCheck();
            }
        } else if (serverResponse instanceof LoginResponse) {
            // After a login the poll is rescheduled, so checking resumes 3 s later.
            rescheduleCheck();
        } else if (serverResponse instanceof DeviceLifecycleStatusChangeResponse) {
            final DeviceLifecycleStatusChangeResponse statusChange =
                    (DeviceLifecycleStatusChangeResponse) serverResponse;
            if (statusChange.getDeviceId() != currentDeviceId() ||
                    !statusChange.isOnline()) {
                return;
            }

            final ProvisioningService listener = getListener();
            if (listener == null) {
                return;
            }
            final ServerActionHandler connector = listener.getStorage();
            if (connector == null) {
                return;
            }

            // An online status change for this device cancels the pending poll and asks for the
            // device at once.
            removeMessages2(101);
            connector.handleAction(new GetDeviceAction(listener.getDeviceId2(), true));
        }
    }

    @Override
    public void onConnected(final WifiScanner scanner) {
        final ProvisioningService listener = getListener();
        if (listener == null) {
            return;
        }
        final DeviceTarget device = listener.getDevice();
        if (!(device instanceof DeviceTarget.WiFiDevice)) {
            return;
        }
        final String bssid = ((DeviceTarget.WiFiDevice) device).getBssid();
        if (bssid == null) {
            return;
        }
        // The flag ends true on the first matching BSSID and false when the scan lacks it, so each
        // scan result overwrites the previous answer.
        for (final ScanResult result : scanner.getResults()) {
            if (TextUtils.equals(result.BSSID, bssid)) {
                bssidFound = true;
                return;
            }
        }
        bssidFound = false;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    protected void reset() {
        removeMessages2(102);
        removeMessages2(101);
        removeMessages2(103);
        final ProvisioningService listener = getListener();
        if (listener != null) {
            final WifiScanner scanner = listener.getNetwork();
            if (scanner != null) {
                scanner.stopScan();
            }
        }

        bssidFound = false;

        super.reset();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == 102) {
            // At 90 s a result is always sent: 52 if the BSSID was seen, 51 if not.
            notifyListenerX(bssidFound ? 52 : 51);
            return true;
        } else if (msg.what == 101) {
            final ProvisioningService listener = getListener();
            if (listener == null) {
                return true;
            }
            final ServerActionHandler connector = listener.getStorage();
            if (connector == null) {
                return true;
            }
            connector.handleAction(new GetDeviceAction(listener.getDeviceId2(), true));
            return true;
        } else if (msg.what == 103) {
            // At 60 s only a found BSSID is reported; otherwise nothing happens and message 102
            // still follows.
            if (bssidFound) {
                notifyListenerX(52);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void setListener(final ProvisioningService listener) {
        super.setListener(listener);

        // The flag is cleared and old scan results are dropped, so only this session's scan can
        // set it.
        bssidFound = false;
        sendDelayedMessage(102, 90_000L);
        sendDelayedMessage(101, 3_000L);
        sendDelayedMessage(103, 60_000L);

        final WifiScanner scanner = listener.getNetwork();
        if (scanner != null) {
            scanner.clearResults();
            scanner.startScan();
        }
    }
}
