package standin.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the hardware device that the app provisions over Wi-Fi (a host that can't be had),
 * for runs and tests. It answers, on 127.0.0.1, the small HTTP API that such a board serves on its
 * access point: GET /board_info.json (what it was told it is), GET /wifi_scan.json (the networks
 * it was told it sees), GET /config?... (the credentials, cloud host and device token; it then
 * joins the network and reports itself online to the cloud), GET /update (whether it takes
 * firmware) and POST /update (a multipart firmware image, after which it runs the version it was
 * told the image carries).
 *
 * <p>It listens by default on 11080, the alternate port the app probes besides 80; the app finds
 * it through the gateway address of the phone's Wi-Fi (the run sets that to 127.0.0.1).
 */
public final class HardwareStandIn implements AutoCloseable {

    /** The board's alternate HTTP port, which the app probes after port 80. */
    public static final int DEFAULT_PORT = 11080;

    /** What the hardware does once configured: connect to the cloud with its token. */
    @FunctionalInterface
    public interface Cloud {
        /** Reports the device of the token online with the template; false if the cloud refuses it. */
        boolean online(String token, String templateId);
    }

    private final HttpServer server;
    private final JsonObject boardInfo;
    private final JsonArray networks;
    private final Cloud cloud;
    private volatile boolean updatable;
    private volatile String updateVersion;

    private final List<Map<String, String>> configs = new CopyOnWriteArrayList<>();
    private volatile byte[] firmware;
    private volatile String firmwareName;
    private volatile boolean online;

    private HardwareStandIn(int port, JsonObject boardInfo, JsonArray networks, Cloud cloud) throws IOException {
        this.boardInfo = boardInfo.deepCopy();
        this.networks = networks.deepCopy();
        this.cloud = cloud;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/board_info.json", exchange -> answer(exchange, 200, json(this.boardInfo)));
        server.createContext("/wifi_scan.json", exchange -> answer(exchange, 200, json(this.networks)));
        server.createContext("/config", this::config);
        server.createContext("/update", this::update);
        server.start();
    }

    /**
     * Starts a board that reports the board info ("vendor", "tmpl_id", "fw_ver", "ssid", ...), sees
     * the networks ({"ssid","bssid","rssi","sec"}) and reports to the cloud once configured.
     */
    public static HardwareStandIn start(int port, JsonObject boardInfo, JsonArray networks, Cloud cloud) {
        try {
            return new HardwareStandIn(port, boardInfo, networks, cloud);
        } catch (IOException e) {
            throw new IllegalStateException("the hardware stand-in did not start on port " + port, e);
        }
    }

    /** From now on the board takes a firmware image, after which it reports the version. */
    public void acceptFirmware(String version) {
        this.updatable = true;
        this.updateVersion = version;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The /config requests received, their query parameters in order. */
    public List<Map<String, String>> configs() {
        return configs;
    }

    public boolean isOnline() {
        return online;
    }

    /** The last firmware image posted to /update, or null. */
    public byte[] firmware() {
        return firmware;
    }

    public String firmwareName() {
        return firmwareName;
    }

    public synchronized String firmwareVersion() {
        return boardInfo.has("fw_ver") ? boardInfo.get("fw_ver").getAsString() : null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Takes the configuration. Without a device token the board refuses it (404). Otherwise it
     * answers at once, then leaves its access point and connects: over Wi-Fi only to a network it
     * sees, over any other interface directly; once connected it reports itself to the cloud.
     */
    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("zenbefen");
        if (token == null || token.isEmpty()) {
            answer(exchange, 404, "{\"status\":\"error\"}");
            return;
        }
        configs.add(query);
        answer(exchange, 200, "{\"status\":\"ok\"}");
        String networkInterface = query.getOrDefault("if", query.containsKey("ssid") ? "wifi" : "eth");
        boolean reachable = !"wifi".equals(networkInterface) || sees(query.get("ssid"));
        if (reachable) {
            String templateId;
            synchronized (this) {
                templateId = boardInfo.has("tmpl_id") ? boardInfo.get("tmpl_id").getAsString() : null;
            }
            online = cloud.online(token, templateId);
        }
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

    /** GET: 200 when the board takes firmware, else 404. POST: stores the "update" part and reboots on it. */
    private void update(HttpExchange exchange) throws IOException {
        if (!updatable) {
            answer(exchange, 404, "Not supported");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, "OK");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] image = contentType == null ? null : part(body, contentType, "update");
        if (image == null) {
            answer(exchange, 400, "No update part");
            return;
        }
        firmware = image;
        answer(exchange, 200, "OK");
        synchronized (this) {
            boardInfo.addProperty("fw_ver", updateVersion);
        }
    }

    /**
     * The content of the form-data part with the given name, from a multipart body whose boundary
     * the content type names; also records the part's file name.
     */
    private byte[] part(byte[] body, String contentType, String name) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                int fileAt = headers.indexOf("filename=\"");
                if (fileAt >= 0) {
                    firmwareName = headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10));
                }
                // The content ends with the CRLF that precedes the next delimiter.
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private synchronized String json(JsonElement element) {
        return element.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[")
                ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
