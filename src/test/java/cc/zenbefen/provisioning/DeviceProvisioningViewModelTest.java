/*
 * Drives the whole add-device flow against a local ServerLink session and a board that answers
 * over Wi-Fi or Bluetooth, asserting on the board's received config and on the view model's state.
 * setUp prepares the Robolectric phone: permissions, location, Wi-Fi, a loopback gateway and
 * preferences. It also seeds the cloud with a matching template and a roomier plan, and fetches
 * the provision token that every test provisions with. open starts the Wi-Fi board before start,
 * while the Bluetooth test advertises its board first. start builds the view model and
 * ProvisioningService, routes cloud replies to the service, and lets perform carry out the view
 * model's actions. Each path ends in sendCredentialsAndAwaitTheDevice, except the vendor test,
 * which stops at an error.
 */
package cc.zenbefen.provisioning;

import cc.zenbefen.constructor.ServerLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.bluetooth.BluetoothManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import androidx.lifecycle.SavedStateHandle;

import app.connector.ConnectorFactory;
import app.connector.ProvisioningService;
import app.connector.ServerActionHandler;
import app.devices2.BoardNameResolver;
import app.devices2.DeviceProfileActionFactory;
import app.devices2.ServerHostSelector;
import app.prefs.UserPreferences;
import app.provisioning.ble.BleProvisioner;
import app.setup.BoardExtension;
import app.wifi.provisioning.WifiProvisioner;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.device.GetProvisionTokenAction;
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.provisioning.model.HardwareScanData;
import cc.zenbefen.provisioning.model.HardwareVerificationData;
import cc.zenbefen.provisioning.model.ProvisioningAction;
import cc.zenbefen.provisioning.model.ProvisioningState;
import cc.zenbefen.provisioning.model.WiFiSetUp;
import cc.zenbefen.provisioning.viewmodel.DeviceProvisioningViewModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import provisioning.ConnectParams;
import provisioning.ConnectionType2;
import provisioning.DeviceTarget;
import provisioning.ProvisioningMode;
import standin.device.BleBoardStandIn;
import standin.device.HardwareStandIn;
import themes.Strings;

/**
 * Adding a device over Wi-Fi through the provisioning screen's view model, wired to the
 * provisioning service as the screen wires them: the board's access point is found by its name
 * prefix, its board info read, the networks it sees listed, the credentials and the cloud host
 * sent; the device then comes online on the cloud stand-in and the flow ends on the new device.
 * The same steps over Bluetooth go through the board's GATT service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProvisioningViewModelTest {

    /**
     * One scanned network, fed to both boards, so the Wi-Fi screen can offer the "Home" SSID that
     * sendCredentialsAndAwaitTheDevice types.
     */
    private static final String NETWORKS = "[{\"ssid\":\"Home\",\"bssid\":\"11:22:33:44:55:66\",\"rssi\":-50,\"sec\":\"WPA2\"}]";

    private ServerLink session;
    /**
     * Stays null unless open runs, so the Bluetooth test leaves it unset; tearDown checks for
     * that.
     */
    private HardwareStandIn board;
    /**
     * Set only by start; it is null if setUp or open fails first.
     */
    private ProvisioningService service;
    private DeviceProvisioningViewModel viewModel;
    private Activity activity;
    /**
     * Its device id and token are what the flow must end on and what the board must receive.
     */
    private ProvisionTokenResponse token;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // Context for system services and the provisioning service.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        // Both the location and the nearby or Bluetooth permissions are granted up front, so
        // neither connector meets a runtime prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Location being switched on is a separate system setting from the location permission.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // The phone's own scan finds no networks; the board's network list comes from the board
        // itself.
        shadowOf(wifiManager).setScanResults(new java.util.ArrayList<>());
        // The gateway the phone reports for the joined network is set to loopback, so traffic to
        // the "router" stays on this machine.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, as Android reports it
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // Points at the same host and port as the ServerData passed in start.
        UserPreferences.getInstance().init(app, "127.0.0.1", 443);

        session = new ServerLink();
        // Its templateId matches the tmpl_id that both boards report.
        session.server.store().addTemplate(JsonParser.parseString(
                "{\"productId\":1,\"name\":\"Smart plug\",\"templateId\":\"TMPL01\",\"iconName\":\"plug\"}").getAsJsonObject());
        // a plan with room for another device (the FREE plan's two are the demo's)
        synchronized (session.server.store()) {
            standin.cloud.Store.User demo = session.server.store().user(standin.cloud.Seed.DEMO_EMAIL);
            com.google.gson.JsonObject plan = session.server.store().plan(demo).deepCopy();
            // For example, with two devices already used, a limit of 10 leaves eight free slots;
            // one is enough for the new board.
            plan.addProperty("devicesLimit", 10);
            session.server.store().setPlan(demo, plan);
        }
        // The add-device chooser asks the cloud for a device token before it opens the screen.
        session.onServerAction(new GetProvisionTokenAction());
        // Polls until a ProvisionTokenResponse shows up among the session's responses; the next
        // line takes the first one.
        session.untilWithClock(() -> session.responses.stream().anyMatch(r -> r instanceof ProvisionTokenResponse));
        token = (ProvisionTokenResponse) session.responses.stream().filter(r -> r instanceof ProvisionTokenResponse)
                .findFirst().get();
    }

    @After
    public void tearDown() {
        // Teardown runs in reverse order of setup: the service that talks to the board and the
        // cloud first, then the board, then the session.
        if (service != null) {
            service.destroy();
        }
        if (board != null) {
            board.close();
        }
        session.close();
    }

    /**
     * The vendor is a parameter so the refusal test can report one other than the "Acme" that
     * start's HardwareVerificationData accepts. The ssid starts with the same prefix that
     * PrefixParams and HardwareScanData use, and deviceOnline lets the board announce itself to
     * the cloud.
     */
    private void open(String vendor) {
        board = HardwareStandIn.start(HardwareStandIn.DEFAULT_PORT, JsonParser.parseString(
                "{\"vendor\":\"" + vendor + "\",\"tmpl_id\":\"TMPL01\",\"fw_ver\":\"1.0.0\",\"fw_type\":\"esp\","
                        + "\"ssid\":\"Zenbefen-A1B2\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"wifi_scan\":1}").getAsJsonObject(),
                JsonParser.parseString(NETWORKS).getAsJsonArray(), session.server::deviceOnline);
        // start must run first, because the network callbacks completed below are the ones its
        // connector registers.
        start(new WifiProvisioner(), new ConnectParams.PrefixParams(ConnectionType2.WIFI, "Zenbefen-"));
        // The OS joins the board's open access point the connector asked for.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback hears onAvailable, which stands for the OS having joined the
        // board's access point.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(100));
        }
    }

    /** The view model and the provisioning service wired as the screen wires them, then the board picked. */
    private void start(ConnectorFactory connector, ConnectParams params) {
        // The constructor takes null for four arguments. The ServerHostSelector lists one host,
        // and that is the host the tests expect the board to receive.
        viewModel = new DeviceProvisioningViewModel(new SavedStateHandle(), null, null, session.events, null,
                new ServerData("127.0.0.1", "127.0.0.1", 443, "test-app", null),
                new HardwareScanData("Zenbefen-", null, null), new HardwareVerificationData("Acme"),
                new ServerHostSelector(new String[] {"cloud.example"}, new String[] {"0.0.0"}),
                new BoardExtension() { }, new BoardNameResolver(false, null), new DeviceProfileActionFactory());
        // Forwards every action the service sends to the cloud into the session.
        ServerActionHandler toCloud = new ServerActionHandler() {
            @Override
            public String getName() {
                return "firmware.bin";
            }

            @Override
            public void handleAction(ServerAction action) {
                session.onServerAction(action);
            }
        };
        // Board info goes straight to the view model. Service callbacks map onto it: state changes
        // to handleEvent, errors to onProvisioningError, and stop or device found to the connected
        // flag.
        service = new ProvisioningService(activity, viewModel::setBoardInfo, toCloud, new ProvisioningService.ProvisionCallback() {
            @Override
            public void onStateChanged(int state) {
                viewModel.handleEvent(state, service);
            }

            @Override
            public void onError(int code) {
                viewModel.onProvisioningError(code, service, activity);
            }

            @Override
            public void onStopped() {
                viewModel.setDeviceConnected(false);
            }

            @Override
            public void onDeviceFound(DeviceTarget device) {
                viewModel.setDeviceConnected(true);
            }
        }, connector);
        // Cloud replies must reach the service before startProvisioning sends anything.
        session.screen = service::onServerResponse;
        // observeForever needs no lifecycle owner. It is registered before startProvisioning, so
        // actions emitted from then on reach perform.
        viewModel.getActions().observeForever(this::perform);
        service.onResume(activity);
        // The screen tells the service on resume whether the cloud is reachable; it is.
        service.setSecure(true);

        // The token's device id and token are passed, with 0 and PROVISIONING mode; the flow must
        // then be in Start.
        viewModel.startProvisioning(service, activity, token.getDeviceId(), token.getToken(), 0, ProvisioningMode.PROVISIONING);
        assertTrue(viewModel.getState().getValue() instanceof ProvisioningState.Start);
        viewModel.selectHardware(service);
        // params is either the SSID prefix for Wi-Fi or the Bluetooth address.
        viewModel.connectBoard(service, activity, params);
    }

    /** The user types the home network on the Wi-Fi screen; the flow ends on the new device. */
    private void sendCredentialsAndAwaitTheDevice() {
        // Waits for the Wi-Fi form, then fills in the setup object the state holds and hands it
        // back.
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof ProvisioningState.HardwareSetUp.WiFi);
        WiFiSetUp setup = ((ProvisioningState.HardwareSetUp.WiFi) viewModel.getState().getValue()).getSetup();
        setup.setSsid("Home");
        setup.setPassword("secret");
        viewModel.setWiFiSetUp(setup, service);
        // Success.Provisioning is reached only after the board comes online on the cloud; the
        // device id must be the token's.
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof ProvisioningState.Success.Provisioning);
        assertEquals(token.getDeviceId(), viewModel.getDeviceId());
    }

    /** What the provisioning screen does with the view model's service actions. */
    private void perform(ProvisioningAction action) {
        // Only these three service actions are handled; any other action is ignored.
        if (action instanceof ProvisioningAction.Service.SetDevice) {
            ProvisioningAction.Service.SetDevice device = (ProvisioningAction.Service.SetDevice) action;
            service.setDeviceInfo(device.getDeviceId(), device.getConnectTime(), device.getFlow());
        } else if (action instanceof ProvisioningAction.Service.Connect) {
            service.connect(((ProvisioningAction.Service.Connect) action).getConnectParams());
        } else if (action instanceof ProvisioningAction.Service.PushConfig) {
            ProvisioningAction.Service.PushConfig config = (ProvisioningAction.Service.PushConfig) action;
            // The server and ip carried by PushConfig go to the service, which sends them on to
            // the board.
            service.startProvisioning(config.getServer(), config.getIp());
        }
    }

    @Test
    public void addsTheDeviceOverWiFi() {
        open("Acme");
        sendCredentialsAndAwaitTheDevice();

        // The first config the board received; it holds the credentials, the token under its own
        // key, and the cloud host.
        Map<String, String> sent = board.configs().get(0);
        assertEquals("Home", sent.get("ssid"));
        assertEquals("secret", sent.get("pass"));
        assertEquals(token.getToken(), sent.get("zenbefen"));
        assertEquals("cloud.example", sent.get("host"));
        assertTrue(board.isOnline());
    }

    @Test
    public void addsTheDeviceOverBluetooth() {
        // The adapter must be enabled before BleBoardStandIn advertises on it; the address given
        // there is the one BleParams connects to.
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setEnabled(true);
        BleBoardStandIn ble = BleBoardStandIn.advertise(manager.getAdapter(), "00:11:22:33:44:55",
                JsonParser.parseString("{\"vendor\":\"Acme\",\"tmpl_id\":\"TMPL01\",\"fw_ver\":\"1.0.0\",\"name\":\"Zenbefen-A1B2\"}").getAsJsonObject(),
                JsonParser.parseString("[{\"name\":\"wifi\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"scan\":1}]").getAsJsonArray(),
                JsonParser.parseString(NETWORKS).getAsJsonArray(), session.server::deviceOnline);
        start(new BleProvisioner(), new ConnectParams.BleParams("00:11:22:33:44:55"));
        sendCredentialsAndAwaitTheDevice();

        // The Bluetooth board keeps its configs as JSON objects, so the values are read with
        // getAsString; the password is not checked here.
        JsonObject sent = ble.configs().get(0);
        assertEquals("Home", sent.get("ssid").getAsString());
        assertEquals(token.getToken(), sent.get("zenbefen").getAsString());
        assertEquals("cloud.example", sent.get("host").getAsString());
        assertTrue(ble.isOnline());
    }

    @Test
    public void refusesABoardOfAnotherVendorWithItsMessage() {
        // "Other" differs from the accepted "Acme", so the flow should stop at an Error state.
        open("Other");
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof ProvisioningState.Error);

        ProvisioningState.Error error = (ProvisioningState.Error) viewModel.getState().getValue();
        // The board's priority 31 (vendor) is reported as error 23: the board doesn't fit this app.
        assertEquals(23, error.getError());
        assertEquals(Strings.configurationErrorMessage, error.getTitleResId());
        // The refused board must never receive credentials.
        assertTrue(board.configs().isEmpty());
    }
}
