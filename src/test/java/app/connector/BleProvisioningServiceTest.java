/*
 * Drives ProvisioningService over Bluetooth, with BleProvisioner as the connector, against a
 * BleBoardStandIn advertised on the Robolectric adapter. setUp builds the board from its info
 * object, interface list and network scan, and wires a ProvisionCallback that appends each state
 * and error code to lists in arrival order. It then resumes the service and sets its device info.
 * The test connects and waits for state 23, sends a ServerConfig, and checks both the config the
 * board received and the token and template the board reported through its online callback.
 */
package app.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import app.provisioning.ble.BleProvisioner;

import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import provisioning.ConnectParams;
import provisioning.DeviceTarget;
import provisioning.ProvisioningMode;
import provisioning.ServerConfig;
import standin.device.BleBoardStandIn;

/**
 * The provisioning state machine with the Bluetooth connector: the app opens the board's GATT
 * service, reads its board info and interfaces, sends the credentials with the cloud host and
 * device token, and the board connects and reports itself online.
 */
@RunWith(RobolectricTestRunner.class)
public class BleProvisioningServiceTest {

    /**
     * Used both to advertise the board and in the BleParams that connect to it, so the two must
     * stay equal.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * These lists are filled from the callback on the main looper; states is compared as a whole
     * list, so any extra or repeated state fails the test.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> online = new ArrayList<>();
    private BleBoardStandIn board;
    private ProvisioningService service;

    @Before
    public void setUp() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Both permissions are granted on the application before the service is built, as on a
        // device where the user allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // The board's vendor makes the priority provider below return 11, and its tmpl_id TMPL01
        // is what the online callback later pairs with the token, giving "TOKEN7/TMPL01".
        board = BleBoardStandIn.advertise(manager.getAdapter(), ADDRESS,
                JsonParser.parseString("{\"vendor\":\"Zenbefen\",\"tmpl_id\":\"TMPL01\",\"fw_ver\":\"1.0.0\",\"name\":\"Zenbefen-A1B2\"}").getAsJsonObject(),
                JsonParser.parseString("[{\"name\":\"wifi\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"scan\":1}]").getAsJsonArray(),
                JsonParser.parseString("[{\"ssid\":\"Home\",\"rssi\":-50,\"sec\":\"WPA2\"}]").getAsJsonArray(),
                (token, template) -> online.add(token + "/" + template));
        // getName gives firmware.bin, and handleAction ignores every action handed to it.
        ServerActionHandler storage = new ServerActionHandler() {
            @Override
            public String getName() {
                return "firmware.bin";
            }

            @Override
            public void handleAction(ServerAction serverAction) {
            }
        };
        // The priority provider returns 11 when the board's vendor equals the expected one and 31
        // otherwise; this board always gets 11.
        service = new ProvisioningService(activity, info -> "Zenbefen".equals(info.getVendor()) ? 11 : 31, storage,
                new ProvisioningService.ProvisionCallback() {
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
                }, new BleProvisioner());
        service.onResume(activity);
        service.setDeviceInfo(7, 0, ProvisioningMode.PROVISIONING);
    }

    @Test
    public void readsTheBoardOverGattAndSendsCredentials() {
        service.connect(new ConnectParams.BleParams(ADDRESS));
        // Once 23 appears, the whole sequence must be exactly 10, 13, 21, 23 with nothing between.
        await(() -> states.contains(23));
        assertEquals(List.of(10, 13, 21, 23), states);

        ServerConfig config = new ServerConfig();
        config.ssid = "Home";
        config.password = "secret";
        config.token = "TOKEN7";
        config.host = "cloud.example";
        service.startProvisioning(config, null);
        // Either 41 or 42 ends the wait; the assertions below rest only on what the board
        // received.
        await(() -> states.contains(41) || states.contains(42));

        // The first config the board got carries the interface name taken from the board's own
        // interface list, the chosen ssid, the token under the key "zenbefen" and the host.
        JsonObject sent = board.configs().get(0);
        assertEquals("wifi", sent.get("if").getAsString());
        assertEquals("Home", sent.get("ssid").getAsString());
        assertEquals("TOKEN7", sent.get("zenbefen").getAsString());
        assertEquals("cloud.example", sent.get("host").getAsString());
        assertEquals(List.of("TOKEN7/TMPL01"), online);
        assertTrue(errors.isEmpty());
    }

    /**
     * Polls the condition; each round runs 500 ms of main-looper time and then sleeps 20 ms of
     * real time for work outside the looper. Fails with an AssertionError after 20 s of wall-clock
     * time.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
