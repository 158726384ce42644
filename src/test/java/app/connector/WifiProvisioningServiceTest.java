/*
 * Drives ProvisioningService with WifiProvisioner against a HardwareStandIn that serves the
 * board's info, its network scan and its config and firmware endpoints on DEFAULT_PORT. start()
 * starts the board, builds the service with a vendor-based priority provider and a callback that
 * records states and errors, connects by ssid prefix, then answers the connector's network request
 * with joinBoardNetwork. The DHCP gateway set in setUp points the service at the local board. The
 * tests cover provisioning with credentials and host, a firmware upload, refusal of a board whose
 * vendor does not match, and a Wi-Fi drop during the priority check that the service waits out.
 */
package app.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.wifi.provisioning.WifiProvisioner;

import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import provisioning.ConnectParams;
import provisioning.ConnectionType2;
import provisioning.DeviceTarget;
import provisioning.ServerConfig;
import standin.device.HardwareStandIn;

/**
 * The provisioning state machine with the Wi-Fi connector against the hardware stand-in: the phone
 * joins the board's access point, reads its board info on the board's port, sends the credentials
 * and the cloud host, and moves on to waiting for the device; a board of another vendor is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiProvisioningServiceTest {

    /**
     * The vendor here passes start("Acme") and fails start("Other"); the ssid begins with the
     * "Zenbefen-" prefix the connect call searches for.
     */
    private static final String BOARD = "{\"vendor\":\"Acme\",\"tmpl_id\":\"TMPL01\",\"fw_ver\":\"1.0.0\","
            + "\"fw_type\":\"esp\",\"ssid\":\"Zenbefen-A1B2\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"wifi_scan\":1,\"static_ip\":1}";
    /**
     * One network, whose ssid is the one the provisioning test puts in its ServerConfig.
     */
    private static final String NETWORKS = "[{\"ssid\":\"Home\",\"bssid\":\"11:22:33:44:55:66\",\"rssi\":-50,\"sec\":\"WPA2\"}]";

    /**
     * Filled in arrival order from the service callback and compared as whole lists.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> online = new ArrayList<>();
    private HardwareStandIn board;
    private ProvisioningService service;
    private Activity activity;

    @Before
    public void setUp() {
        // The activity is built here and reused by start() and joinBoardNetwork, so the service
        // and the shadow ConnectivityManager belong to the same context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, little-endian as Android reports it
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /**
     * service and board are set only in start(), so either can still be null here.
     */
    @After
    public void tearDown() {
        // The service is destroyed before the board is closed.
        if (service != null) {
            service.destroy();
        }
        if (board != null) {
            board.close();
        }
    }

    /**
     * The comparison ignores case, so "acme" would pass this board as well as "Acme".
     */
    private void start(String vendorCheck) {
        // The view model's compatibility check: the configured vendor must match (11), else 31.
        start(info -> vendorCheck.equalsIgnoreCase(info.getVendor()) ? 11 : 31);
    }

    /**
     * Each call starts a fresh board on DEFAULT_PORT, so start() runs at most once per test and
     * tearDown closes it.
     */
    private void start(ScanPriorityProvider priority) {
        board = HardwareStandIn.start(HardwareStandIn.DEFAULT_PORT, JsonParser.parseString(BOARD).getAsJsonObject(),
                JsonParser.parseString(NETWORKS).getAsJsonArray(), (token, template) -> online.add(token + "/" + template));
        // getName gives firmware.bin, the same name as the asset the firmware test compares
        // against; handleAction ignores every action.
        ServerActionHandler storage = new ServerActionHandler() {
            @Override
            public String getName() {
                return "firmware.bin";
            }

            @Override
            public void handleAction(ServerAction serverAction) {
            }
        };
        service = new ProvisioningService(activity, priority, storage, new ProvisioningService.ProvisionCallback() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }

            @Override
            public void onError(int code) {
                errors.add(code);
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onDeviceFound(DeviceTarget device) {
            }
        }, new WifiProvisioner());
        service.onResume(activity);
        service.setDeviceInfo(7, 0, provisioning.ProvisioningMode.PROVISIONING);
        // Searches for a Wi-Fi board whose ssid starts with "Zenbefen-", which the board's ssid in
        // BOARD does.
        service.connect(new ConnectParams.PrefixParams(ConnectionType2.WIFI, "Zenbefen-"));
        // joinBoardNetwork only reaches callbacks already registered, so it is called after
        // connect.
        joinBoardNetwork();
    }

    /** The OS joins the board's open access point the connector asked for. */
    private void joinBoardNetwork() {
        // Every registered network callback, not only the connector's, gets onAvailable with the
        // same shadow network.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(100));
        }
    }

    @Test
    public void readsTheBoardAndSendsCredentialsAndHost() {
        start("Acme");
        await(() -> states.contains(23));
        // The Wi-Fi run begins at 9, where the Bluetooth run begins at 10; the rest of the
        // sequence is the same.
        assertEquals(List.of(9, 13, 21, 23), states);

        ServerConfig config = new ServerConfig();
        config.ssid = "Home";
        config.password = "secret";
        config.token = "TOKEN7";
        config.host = "cloud.example";
        service.startProvisioning(config, null);
        await(() -> states.contains(41) || states.contains(42));

        // This board keeps each config as a string map; the password goes under "pass" and the
        // token under "zenbefen".
        Map<String, String> sent = board.configs().get(0);
        assertEquals("Home", sent.get("ssid"));
        assertEquals("secret", sent.get("pass"));
        assertEquals("TOKEN7", sent.get("zenbefen"));
        assertEquals("cloud.example", sent.get("host"));
        assertEquals(List.of("TOKEN7/TMPL01"), online);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void postsTheFirmwareImageToTheBoard() throws Exception {
        start("Acme");
        // The version given here is the one firmwareVersion must report at the end.
        board.acceptFirmware("1.1.0");
        await(() -> states.contains(23));

        // Calling setResetRequested(false) leads on to 51 and 52, not to the 41 or 42 that
        // startProvisioning reaches.
        service.setResetRequested(false);
        await(() -> states.contains(52));

        byte[] image;
        // The board must hold the same bytes as the app's firmware.bin asset, under that same
        // name.
        try (java.io.InputStream in = activity.getAssets().open("firmware.bin")) {
            image = in.readAllBytes();
        }
        assertTrue(java.util.Arrays.equals(image, board.firmware()));
        assertEquals("firmware.bin", board.firmwareName());
        assertEquals("1.1.0", board.firmwareVersion());
        // After the firmware upload the states run 9, 13, 21, 23, then 51 and 52, with no other
        // state between.
        assertEquals(List.of(9, 13, 21, 23, 51, 52), states);
    }

    @Test
    public void refusesABoardOfAnotherVendor() {
        start("Other");
        // Waits for the first error, since this run never reaches a later state to wait for.
        await(() -> !errors.isEmpty());
        // Priority 31 (vendor) is reported as error 23, and nothing is configured.
        assertEquals(List.of(23), errors);
        // No config reached the board, so no credentials were sent.
        assertTrue(board.configs().isEmpty());
    }

    @Test
    public void waitsForWifiWhenItDropsBeforeTheStatusRequest() {
        // Priority 21 asks the board for its update status; the phone loses Wi-Fi just before.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The provider records the vendor it checked, reports a found device, and then clears
        // every network before returning 21, so Wi-Fi is lost inside the check and before the
        // status request.
        List<String> checked = new ArrayList<>();
        start(info -> {
            checked.add(info.getVendor());
            service.onDeviceFound(new DeviceTarget.WiFiDevice(null, null, null));
            shadowOf(cm).clearAllNetworks();
            return 21;
        });
        // Once checked is filled, five more seconds of looper time let any retries run; the states
        // still stop at 21, so the service waits instead of failing.
        await(() -> !checked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(9, 13, 21), states);

        // Offering the network again lets the service go on to 23 with no error recorded.
        joinBoardNetwork();
        await(() -> states.contains(23));
        assertEquals(List.of(9, 13, 21, 23), states);
        assertTrue(errors.isEmpty());
    }

    /** Runs the main looper (the handlers' 2 s retries included) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, while each round advances the main looper by 500 ms
        // of virtual time.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
