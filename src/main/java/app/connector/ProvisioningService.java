/*
 * Runs a device-provisioning flow as an integer state machine on Android. transitionTo records a
 * state, runs that state's side effects, asks the factory for the MessageHandlerBase step that
 * handles it, and reports the change to ProvisionCallback, holding it in pendingState while
 * paused; a few states chain straight into a follow-up. A Connector picked by ConnectionType2
 * carries the device connection, and its listener callbacks and a Wi-Fi BroadcastReceiver feed
 * back into transitions or into the active step. onResume and onPause attach and detach the
 * transport and receiver, saveState and restoreState carry the state through a Bundle, and destroy
 * releases everything.
 */
package app.connector;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse;

import device.state.worker.ManualStateWorker;

import java.util.Locale;

import logging.LogUtils;

import net.zennora.NetworkUtils;

import org.slf4j.Logger;

import provisioning.BoardInfo;
import provisioning.ConnectParams;
import provisioning.ConnectionType2;
import provisioning.DeviceTarget;
import provisioning.IpConfig;
import provisioning.ProvisioningMode;
import provisioning.ServerConfig;

import wifi.scanner.BroadcastWifiScanner;
import wifi.scanner.WifiScanner;
import wifi.scanner.WifiScannerFactory;

public final class ProvisioningService {
    private static final Logger LOG = LogUtils.getLoggerProvider().getLogger("ProvisioningService");
    private WifiScanner network;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private Connector transport;
    private Activity activity;
    private DeviceTarget device;
    private DeviceTarget lastDevice;
    private ScanPriorityProvider eventSink;
    private ServerActionHandler storage;

    private IpConfig options;
    private ServerConfig credentials;
    private String baseSsid;
    /**
     * 0 is the starting value and the value reset() returns to; -1 is the error state entered
     * through reportError.
     */
    private int state = 0;
    /**
     * State change recorded while not resumed, with 0 meaning nothing is pending; onResume
     * delivers it once and then clears it.
     */
    private int pendingState = 0;
    /**
     * -1 when unknown; refreshed from the current WifiInfo whenever the transport listener's
     * onError fires.
     */
    private int networkId = -1;
    /**
     * 80 makes getAddress return the bare gateway; each connect path resets it to 80.
     */
    private int port = 80;
    private boolean secure;
    /**
     * -1 until setDeviceInfo runs or a successful ProvisionTokenResponse arrives.
     */
    private int deviceId = -1 ;
    private long serverTime = 0;
    private ProvisioningMode provisionMode = ProvisioningMode.PROVISIONING;
    private boolean busy = false;
    private boolean resetRequested = false;
    public final ConnectorFactory factory;
    /**
     * True between onResume and onPause; decides whether state changes are delivered at once or
     * deferred, and whether reportError calls onError at all.
     */
    private boolean resumed = false;

    /**
     * Nonzero means a ManualStateWorker replaces the factory step for the current state; every
     * effective transition clears it.
     */
    private int manualState = 0;
    private String manualStatePrefix;

    /**
     * At most one step is active; switchStep resets the old one before installing the next.
     */
    private MessageHandlerBase activeStep;
    private AssetManager assets;
    private ProvisionCallback callback;

    /**
     * System services come from the application context. If the factory already names a protocol,
     * the transport is created here with transportListener attached.
     */
    public ProvisioningService(Activity activity, ScanPriorityProvider eventSink, ServerActionHandler storage, ProvisionCallback observer, ConnectorFactory factory) {
        final Context context = activity.getApplication();

        this.activity = activity;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) (activity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE));
        this.network = WifiScannerFactory.create(wifiManager, context);

        this.eventSink = eventSink;
        this.storage = storage;
        this.callback = observer;
        this.assets = context.getAssets();
        this.factory = factory;

        final ConnectionType2 transport = factory.getProtocol();
        if (transport != null) {
            transportFor(transport);
        }
    }

    private void loadSsid() {
        if (wifiManager == null) {
            return;
        }

        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            this.baseSsid = wifiInfo.getSSID();
        }
    }

    public int getState() {
        return this.state;
    }

    public WifiManager getWifiManager() {
        return this.wifiManager;
    }

    public WifiScanner getNetwork() {
        return this.network;
    }

    /**
     * A null bundle means a fresh start, so only the current SSID is read. Otherwise the keys
     * mirror saveState. No step is built here; onResume builds it from the restored state.
     */
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            loadSsid();
        } else {
            this.baseSsid = bundle.getString("baseSSID");

            this.state = bundle.getInt("state", 0);
            this.manualState = bundle.getInt("manualState", 0);
            this.manualStatePrefix = bundle.getString("manualStatePrefix", null);
            this.networkId = bundle.getInt("hardwareNetworkId");
            this.port = bundle.getInt("hardwarePort");

            if (transport != null) {
                transport.restoreState(bundle);
            }
        }
    }

    /**
     * With no transport there is nothing to wait for; otherwise readiness comes from the
     * transport.
     */
    public boolean isIdle() {
        if (transport == null) {
            return true;
        }

        return transport.isReady();
    }

    public boolean isBusy() {
        return this.busy;
    }

    public boolean isResetRequested() {
        return resetRequested;
    }

    public void onActivityResult(final int requestCode, final Intent data) {
        if (transport == null)
            return;

        transport.handleActivityResult(requestCode, data);
    }

    /**
     * A successful token response stores the device id, zeroes serverTime and sets the mode back
     * to PROVISIONING. Every response, token or not, then reaches the active step if that step is
     * a ConnectorListener.
     */
    public void onServerResponse(ServerResponse response) {
        if (response instanceof ProvisionTokenResponse && response.isSuccess()) {
            ProvisionTokenResponse data = (ProvisionTokenResponse) response;
            deviceId = data.getDeviceId();
            setDeviceInfo(deviceId, 0, ProvisioningMode.PROVISIONING);
        }

        if (activeStep instanceof MessageHandlerBase.ConnectorListener) {
            ((MessageHandlerBase.ConnectorListener) activeStep).onResponse(response);
        }
    }

    /**
     * The state is kept while the step is dropped, so onResume can rebuild the step for the same
     * state.
     */
    public void onPause(final Context context) {
        this.resumed = false;

        if (transport != null) {
            transport.detach(context);
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // such as a pause with no earlier resume; that case is logged and ignored.
        try {
            context.unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.logException("Provision", "pause", e);
        }

        stopStep();
    }

    /**
     * Credentials and options are stored before the transition so the step created for state 31
     * can read them through the getters.
     */
    public void startProvisioning(final ServerConfig credentials, final IpConfig options) {
        this.credentials = credentials;
        this.options = options;
        transitionTo(31);
    }

    /**
     * Returns false when no device has been found yet or the saved target gives no connect
     * parameters.
     */
    public boolean reconnectLast() {
        if (lastDevice == null) {
            return false;
        }

        final ConnectParams params = lastDevice.toConnectParams();
        if (params == null) {
            return false;
        }

        connect(params);
        return true;
    }

    public void startReset() {
        transitionTo(27);
    }

    /**
     * Order matters: the transport is attached, the receiver is registered, the deferred state is
     * delivered, and then the step is rebuilt for the current state.
     */
    public void onResume(final Context context) {
        resumed = true;

        if (transport != null) {
            transport.attach(context);
        }

        // Network state changes plus whatever actions the broadcast scanner adds; the receiver is
        // registered as not exported.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (network instanceof BroadcastWifiScanner) {
            ((BroadcastWifiScanner) network).addFilterActions(filter);
        }

        ContextCompat.registerReceiver(context, wifiReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // deliver a state change that happened while paused
        if (pendingState != 0 && (pendingState == state || (pendingState == -1 && state == 0))) {
            if (callback != null) {
                callback.onStateChanged(pendingState);
            }
        }
        // Cleared even when not delivered, so a pending value that no longer matches the state,
        // for instance after a public reset(), is dropped.
        pendingState = 0;


        // A manual connect survives a pause: its worker is rebuilt with the saved prefix instead
        // of the factory step.
        if (manualState == 0) {
            final MessageHandlerBase step = factory.createCallbacks(this, state);
            if (step == null) {
                stopStep();
            } else {
                switchStep(step);
            }
        } else {
            this.switchStep(new ManualStateWorker(manualState, manualStatePrefix));
        }
    }

    /**
     * Only these fields and the transport's own state are saved; device, credentials, options and
     * busy are not.
     */
    public void saveState(Bundle bundle) {
        bundle.putString("baseSSID", baseSsid);
        bundle.putInt("state", state);
        bundle.putInt("manualState", manualState);
        bundle.putString("manualStatePrefix", manualStatePrefix);

        bundle.putInt("hardwareNetworkId", networkId);
        bundle.putInt("hardwarePort", port);
        if (transport != null) {
            transport.saveState(bundle);
        }
    }

    /**
     * Marks the flow busy, so a later disconnect or scan event sends onStopped. lastDevice keeps a
     * copy for reconnectLast.
     */
    public void onDeviceFound(DeviceTarget device) {
        setBusy(true);
        this.device = device;
        this.lastDevice = device.copyTarget();

        if (callback != null) {
            callback.onDeviceFound(device);
        }
    }

    public void setDeviceInfo(final int deviceId, final long serverTime, final ProvisioningMode modeId) {
        this.deviceId = deviceId;
        this.serverTime = serverTime;
        this.provisionMode = modeId;
    }

    /**
     * The -1 state change is deferred while paused like any other, but onError is sent only while
     * resumed and is never queued.
     */
    void reportError(int code) {
        transitionTo(-1);

        if (callback != null && resumed) {
            callback.onError(code);
        }

    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Only Wi-Fi targets are changed; a null or blank SSID or BSSID from the board leaves the
     * existing value.
     */
    public void overrideNetwork(final BoardInfo board) {
        if (device instanceof DeviceTarget.WiFiDevice) {
            final String ssid = board.getSSID();
            if (ssid != null && ssid.trim().length() > 0) {
                ((DeviceTarget.WiFiDevice) device).setSsid(ssid);
            }

            final String bssid = board.getBSSID();
            if (bssid != null && bssid.trim().length() > 0) {
                ((DeviceTarget.WiFiDevice) device).setBssid(bssid);
            }
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Setting 0 only clears the fields and leaves the current step alone; handleCancel restores
     * the regular step. The prefix is cleared, so a worker rebuilt on resume gets none.
     */
    public void setManualState(int manualState) {
        this.manualState = manualState;
        this.manualStatePrefix = null;

        if (manualState != 0) {
            switchStep(new ManualStateWorker(manualState));
        }
    }

    /**
     * A cancel while a manual connect runs ends that manual connect, the regular step of the
     * current state takes over again, and the cancel is consumed. Any other cancel is left to the
     * caller.
     */
    public boolean handleCancel() {
        if (manualState == 0) {
            return false;
        }
        resetManualState();
        final MessageHandlerBase step = factory.createCallbacks(this, state);
        if (step == null) {
            stopStep();
        } else {
            switchStep(step);
        }
        return true;
    }

    /**
     * Read at state 32 to choose follow-up 42 over 41, and pushed to a listening step immediately.
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
        if (activeStep instanceof MessageHandlerBase.ConnectorListener) {
            ((MessageHandlerBase.ConnectorListener) activeStep).onEnabledChanged(secure);
        }
    }

    /**
     * The step is reset before it is dropped so it can release what it holds.
     */
    private void stopStep() {
        if (activeStep != null) {
            activeStep.reset();
            activeStep = null;
        }

    }

    private void switchStep(MessageHandlerBase step) {
        this.stopStep();

        this.activeStep = step;
        this.activeStep.setListener(this);
    }

    /**
     * A transition to the current state does nothing, so there is no repeated callback and no step
     * rebuild. Manual state is cleared first so the factory step takes over.
     */
    void transitionTo(int state) {
        if (this.state == state)
            return;

        resetManualState();

        this.state = state;

        // some states immediately chain into a follow-up state
        int next = 0;
        switch (state) {
            // reset(false) sets the field back to 0, but the step lookup and the callback below
            // still use -1 from the parameter.
            case -1: {
                this.reset(false);
                break;
            }
            case 23:
            case 24: {
                setBusy(true);
                break;
            }
            case 52: {
                disconnect();
                break;
            }
            // Example: transitionTo(13) reports 13, and then the recursive call at the end reports
            // 21.
            case 13: {
                next = 21;
                break;
            }
            // The transport link is dropped, then the flow continues in 42 when secure or 41 when
            // not.
            case 32: {

                if (transport != null) {
                    transport.disconnect();
                }

                if (this.secure) {
                    next = 42;
                } else {
                    next = 41;
                }

                break;
            }

        }

        // Uses the parameter, not the field, which matters for -1 after reset changed the field.
        final MessageHandlerBase step = factory.createCallbacks(this, state);
        if (step == null) {
            stopStep();
        } else {
            switchStep(step);
        }

        if (callback != null) {
            if (resumed) {
                pendingState = 0;
                callback.onStateChanged(state);
            } else {
                // While paused only the latest state is kept; a chain such as 32 then 41 leaves 41
                // pending.
                pendingState = state;
            }
        }

        // The follow-up runs after the callback, so observers see states in order.
        if (next != 0) {
            transitionTo(next);
        }
    }

    /**
     * Sets state to 0 without a callback or a new step; only true also drops the transport link
     * and ends busy.
     */
    public void reset(boolean removeManualState) {
        this.state = 0;

        if (removeManualState) {
            disconnect();
        }

        stopStep();

        resetManualState();
    }

    /**
     * Goes to state 51 whatever the flag; if 51 is already current, only the flag changes.
     */
    public void setResetRequested(boolean resetRequested) {
        this.resetRequested = resetRequested;
        transitionTo(51);
    }

    /**
     * Wi-Fi uses SSID and BSSID, BLE passes the MAC as the first argument with no second, and
     * prefix types start a search; any other type is ignored.
     */
    public void connect(ConnectParams params) {
        if (params instanceof ConnectParams.WiFiParams) {
            ConnectParams.WiFiParams p = (ConnectParams.WiFiParams) params;
            connectToNetwork(params.getProtocol(), p.getSsid(), p.getBssid());
        } else if (params instanceof ConnectParams.BleParams) {
            ConnectParams.BleParams p = (ConnectParams.BleParams) params;
            connectToNetwork(params.getProtocol(), p.getMacAddress(), null );

        } else if (params instanceof ConnectParams.PrefixParams) {
            ConnectParams.PrefixParams p = (ConnectParams.PrefixParams) params;
            startPrefix(params.getProtocol(), p.getPrefix());

        } else if (params instanceof ConnectParams.MultiplePrefixParams) {
            ConnectParams.MultiplePrefixParams p = (ConnectParams.MultiplePrefixParams) params;
            startPrefixes(params.getProtocol(), p.getPrefixes());
        }
    }

    /**
     * The transition runs first, so the step for state 10 exists before the transport is chosen.
     * busy is cleared directly, so no onStopped is sent here.
     */
    public void connectToNetwork(final ConnectionType2 type, String prefix, String mac) {
        transitionTo(10);
        manualState = 0;
        this.busy = false;
        this.resetRequested = false;
        this.port = 80;

        final Connector api = transportFor(type);
        api.bindDevice(prefix, mac);
    }

    /**
     * Same reset of flags as connectToNetwork, but enters state 9 and asks the transport to
     * connect by prefix.
     */
    private void startPrefix(final ConnectionType2 type, final String prefix) {
        transitionTo(9);
        manualState = 0;
        this.busy = false;
        this.resetRequested = false;
        this.port = 80;

        final Connector api = transportFor(type);
        api.connectTo(prefix);
    }

    /**
     * Hands all prefixes to the transport in one call.
     */
    private void startPrefixes(final ConnectionType2 type, final String... prefixes) {
        transitionTo(9);
        manualState = 0;
        this.busy = false;
        this.resetRequested = false;
        this.port = 80;

        final Connector api = transportFor(type);
        api.requestPermissions(prefixes);
    }

    /**
     * An existing transport for the same protocol is reused. Otherwise the old one loses its
     * listener before detach and start, so its callbacks no longer reach this service.
     */
    private Connector transportFor(final ConnectionType2 type) {
        if (transport != null && transport.getInfo().protocol == type)
            return transport;


        if (this.transport!= null) {
            if (this.transport instanceof ConnectorWithListener) {
                ((ConnectorWithListener) this.transport).setListener(null);
            }

            this.transport.detach(activity);
            this.transport.start();
        }

        this.transport = factory.createConnector(activity, wifiManager, connectivityManager, type);
        if (this.transport instanceof ConnectorWithListener) {
            ((ConnectorWithListener) this.transport).setListener(transportListener);
        }

        return this.transport;
    }

    /**
     * Only a ManualStateWorker step is dropped; a regular factory step stays active.
     */
    private void resetManualState() {
        this.manualState = 0;
        manualStatePrefix = null;


        if (activeStep instanceof ManualStateWorker) {
            activeStep.reset();
            activeStep = null;
        }
    }

    /**
     * The listener is removed first so the disconnect below cannot trigger transitions. After this
     * call the service holds no callback, managers or activity.
     */
    public void destroy() {
        if (transport instanceof ConnectorWithListener) {
            ((ConnectorWithListener) transport).setListener(null);
        }

        // reset(true) disconnects and sends onStopped if busy, then clears busy.
        this.reset(true);
        disconnect();
        if (transport != null) {
            transport.start();
        }

        if (busy && callback != null) {
            callback.onStopped();
        }

        this.busy = false;
        this.manualState = 0;
        this.callback = null;
        this.eventSink = null;
        this.storage = null;
        this.connectivityManager = null;
        this.wifiManager = null;
        if (this.network != null) {
            this.network.release();
        }
        this.network = null;
        this.assets = null;
        this.activity = null;
    }

    /**
     * onStopped fires only when busy goes from true to false, so calling this twice reports once.
     */
    public void disconnect() {
        if (transport != null) {
            transport.disconnect();
        }

        if (busy && callback != null) {
            callback.onStopped();
        }

        this.busy = false;
    }

    /**
     * Maps transport events to transitions from the current state.
     */
    private final Connector.ConnectorStateListener transportListener = new Connector.ConnectorStateListener() {
        @Override
        public void onScanStarted() {
            if (busy) {
                setBusy(false);
                callback.onStopped();
            }
            device = null;

            if (state == 31) {
                transitionTo(32);
            } else if (state == 23 || state == 24) {
                transitionTo(60);
            }
        }

        @Override
        public void onScanStopped() {
            setBusy(false);
            callback.onStopped();

            reportError(14);
        }

        @Override
        public void onConnectionLost() {
            if (busy) {
                setBusy(false);
                callback.onStopped();
            }
            device = null;

            if (state == 23 || state == 24) {
                transitionTo(60);
            } else if (state == 11 || state == 12) {
                reportError(11);
            } else if (state == 0 || state == 10) {
                reportError(11);
            }
        }

        @Override
        public void onError(DeviceTarget device) {
            onDeviceFound(device);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                networkId = wifiInfo.getNetworkId();
            } else {
                networkId = -1;
            }

            switch (state) {
                case 60: {
                    transitionTo(13);
                    break;
                }
                case 25: {
                    transitionTo(23);
                    break;
                }
                case 52:
                case 53: {
                    transitionTo(22);
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12: {
                    transitionTo(13);
                    break;
                }
            }
        }

        @Override
        public void onEnabledChanged(boolean isOn) {
            if (state == 0) {
                transitionTo(11);
            }
        }
    };

    // forwards Wi-Fi state changes and scanner broadcasts to the active step
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any network state change, whatever the new state, is passed to the step as
            // onDisconnected.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (activeStep instanceof MessageHandlerBase.ConnectorCallback) {
                    ((MessageHandlerBase.ConnectorCallback) activeStep).onDisconnected();
                }
            } else {
                // Other actions come from the scanner's filter: the scanner handles the intent
                // first, then the step gets the scanner.
                if (network instanceof BroadcastWifiScanner) {
                    ((BroadcastWifiScanner) network).handleIntent(intent);
                }

                if (activeStep instanceof MessageHandlerBase.ConnectorCallback && network != null) {
                    ((MessageHandlerBase.ConnectorCallback) activeStep).onConnected(network);
                }
            }
        }
    };

    public AssetManager getAssets() {
        return assets;
    }

    public String getBaseSsid() {
        return baseSsid;
    }

    public ScanPriorityProvider getEventSink() {
        return eventSink;
    }

    public ServerActionHandler getStorage() {
        return storage;
    }

    public DeviceTarget getDevice() {
        return device;
    }

    //gateway of the current Wi-Fi, or the default hotspot address
    public String getGatewayIp() {
        if (wifiManager == null) {
            return "192.168.4.1";
        }

        final DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null) {
            return "192.168.4.1";
        }

        final String dns = NetworkUtils.intToIpString(dhcp.gateway);
        if (TextUtils.isEmpty(dns) || "0.0.0.0".equals(dns)) {
            return "192.168.4.1";
        }

        return dns;
    }

    public String getAddress() {
        if (port == 80) {
            return getGatewayIp();
        }

        return String.format(Locale.ENGLISH, "%s:%d", getGatewayIp(), port);
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public Connector getTransport() {
        return transport;
    }

    public ConnectorInfo createFlow(Context context) {
        return factory.createInfo(context);
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * -1 until a device id is set.
     */
    public int getDeviceId2() {
        return deviceId;
    }

    public IpConfig getOptions() {
        return options;
    }

    public ProvisioningMode getProvisionMode() {
        return provisionMode;
    }

    public ServerConfig getCredentials() {
        return credentials;
    }

    /**
     * onStateChanged may arrive late, on resume; onError is dropped while paused; onStopped marks
     * the end of a busy period.
     */
    public interface ProvisionCallback {
        void onStateChanged(int state);

        void onError(int code);

        void onStopped();

        void onDeviceFound(DeviceTarget device);
    }
}
