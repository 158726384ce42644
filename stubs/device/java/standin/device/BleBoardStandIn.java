package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the hardware device that the app provisions over Bluetooth LE (a host that can't be
 * had), for tests under Robolectric. It answers through Robolectric's Bluetooth shadows: when the
 * app opens a GATT connection to the board's address it offers the board's service (commands on
 * 95e30002, JSON notifications on 95e30003, firmware chunks on 95e30004), connects, and answers
 * each JSON command the app writes with the notifications the board sends: its board info and
 * interfaces ("info", "ifs"), the networks it sees ("scan"), the configuration ("set", then
 * "connect", after which it reports itself online to the cloud) and a firmware update
 * ("ota_get_info", "ota_start", blocks checked by their CRC, "ota_finish").
 */
public final class BleBoardStandIn {

    private static final UUID SERVICE = UUID.fromString("95e30001-5737-45a9-a092-a88e2e5dd659");
    private static final UUID COMMAND = UUID.fromString("95e30002-5737-45a9-a092-a88e2e5dd659");
    private static final UUID NOTIFY = UUID.fromString("95e30003-5737-45a9-a092-a88e2e5dd659");
    private static final UUID OTA = UUID.fromString("95e30004-5737-45a9-a092-a88e2e5dd659");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MAX_CHUNK = 180;
    private static final int MAX_BLOCK = 8;

    private final JsonObject info;
    private final JsonArray interfaces;
    private final JsonArray networks;
    private final HardwareStandIn.Cloud cloud;

    private final List<JsonObject> configs = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private volatile byte[] firmware;
    private volatile boolean online;
    private volatile boolean updatable;
    private volatile String updateVersion;
    private JsonObject pendingConfig = new JsonObject();

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notify;

    private BleBoardStandIn(JsonObject info, JsonArray interfaces, JsonArray networks, HardwareStandIn.Cloud cloud) {
        this.info = info.deepCopy();
        this.interfaces = interfaces.deepCopy();
        this.networks = networks.deepCopy();
        this.cloud = cloud;
    }

    /**
     * Makes the board at the address answer the app's GATT connection: it reports the board info
     * ("vendor", "tmpl_id", "fw_ver", ...), the interfaces ({"name":"wifi"|"eth"|...}) and the
     * networks it sees, and reports to the cloud once configured.
     */
    public static BleBoardStandIn advertise(BluetoothAdapter adapter, String address, JsonObject info,
            JsonArray interfaces, JsonArray networks, HardwareStandIn.Cloud cloud) {
        BleBoardStandIn board = new BleBoardStandIn(info, interfaces, networks, cloud);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(board::connected);
        return board;
    }

    /** From now on the board takes a firmware image, after which it reports the version. */
    public void acceptFirmware(String version) {
        this.updatable = true;
        this.updateVersion = version;
    }

    /** The "set" commands received, merged per configuration. */
    public List<JsonObject> configs() {
        return configs;
    }

    public boolean isOnline() {
        return online;
    }

    public byte[] firmware() {
        return firmware;
    }

    public synchronized String firmwareVersion() {
        return info.has("fw_ver") ? info.get("fw_ver").getAsString() : null;
    }

    private synchronized void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic ota = new BluetoothGattCharacteristic(OTA,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(command);
        service.addCharacteristic(notify);
        service.addCharacteristic(ota);

        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        appCallback = shadow.getGattCallback();
        // Writes of the app reach the board through the callback the shadow reports them to.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (COMMAND.equals(characteristic.getUuid())) {
                    command(characteristic.getValue());
                } else if (OTA.equals(characteristic.getUuid())) {
                    chunk(characteristic.getValue());
                }
                appCallback.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                appCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                appCallback.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                appCallback.onServicesDiscovered(gatt, status);
            }
        });
        // The shadow reports the connection to the callback.
        shadow.notifyConnection(gatt.getDevice().getAddress());
    }

    private synchronized void command(byte[] value) {
        JsonObject command = JsonParser.parseString(new String(value, StandardCharsets.UTF_8)).getAsJsonObject();
        String type = command.get("t").getAsString();
        switch (type) {
            case "info": {
                JsonObject reply = info.deepCopy();
                reply.addProperty("t", "info");
                send(reply);
                break;
            }
            case "ifs":
                send(message("ifs_start"));
                for (JsonElement networkInterface : interfaces) {
                    JsonObject item = networkInterface.getAsJsonObject().deepCopy();
                    item.addProperty("t", "if");
                    send(item);
                }
                send(message("ifs_end"));
                break;
            case "scan":
                send(message("scan_start"));
                for (JsonElement network : networks) {
                    JsonObject item = network.getAsJsonObject().deepCopy();
                    item.addProperty("t", "scan");
                    send(item);
                }
                send(message("scan_end"));
                break;
            case "set":
                for (Map.Entry<String, JsonElement> entry : command.entrySet()) {
                    if (!"t".equals(entry.getKey())) {
                        pendingConfig.add(entry.getKey(), entry.getValue());
                    }
                }
                send(message(pendingConfig.has("zenbefen") ? "set_ok" : "set_fail"));
                break;
            case "connect":
                connect();
                break;
            case "ota_get_info":
                if (updatable) {
                    JsonObject reply = message("ota_info");
                    reply.addProperty("sha256", "");
                    reply.addProperty("offset", 0);
                    reply.addProperty("max_chunk", MAX_CHUNK);
                    reply.addProperty("max_block", MAX_BLOCK);
                    send(reply);
                } else {
                    send(message("error"));
                }
                break;
            case "ota_start":
                image.reset();
                block.reset();
                send(message(updatable ? "ota_start_ok" : "ota_start_fail"));
                break;
            case "ota_block_apply": {
                CRC32 crc = new CRC32();
                crc.update(block.toByteArray());
                String expected = String.format(Locale.ENGLISH, "%08x", crc.getValue());
                if (expected.equals(command.get("crc").getAsString())
                        && command.get("offset").getAsInt() == image.size()) {
                    image.writeBytes(block.toByteArray());
                    send(message("ota_block_ok"));
                } else {
                    JsonObject reply = message("ota_block_fail");
                    reply.addProperty("msg", "crc");
                    send(reply);
                }
                block.reset();
                break;
            }
            case "ota_finish":
                firmware = image.toByteArray();
                info.addProperty("fw_ver", updateVersion);
                send(message("ota_ok"));
                break;
            default:
                send(message("error"));
                break;
        }
    }

    /**
     * Leaves the provisioning mode for the configured interface: over Wi-Fi only to a network the
     * board sees. Once connected it reports itself to the cloud with its token.
     */
    private void connect() {
        JsonObject config = pendingConfig;
        pendingConfig = new JsonObject();
        configs.add(config);
        String networkInterface = config.has("if") ? config.get("if").getAsString() : "wifi";
        boolean reachable = !"wifi".equals(networkInterface) || sees(config.has("ssid") ? config.get("ssid").getAsString() : null);
        if (!reachable) {
            JsonObject reply = message("connect_fail");
            reply.addProperty("reason", "network not found");
            send(reply);
            return;
        }
        send(message("connecting"));
        String templateId = info.has("tmpl_id") ? info.get("tmpl_id").getAsString() : null;
        online = cloud.online(config.get("zenbefen").getAsString(), templateId);
    }

    private boolean sees(String ssid) {
        for (JsonElement network : networks) {
            JsonElement name = network.getAsJsonObject().get("ssid");
            if (name != null && name.getAsString().equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void chunk(byte[] value) {
        block.writeBytes(value);
    }

    private static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("t", type);
        return message;
    }

    /** One notification on 95e30003, as the board sends it. */
    private void send(JsonObject message) {
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        notify.setValue(bytes);
        appCallback.onCharacteristicChanged(gatt, notify, bytes);
    }
}
