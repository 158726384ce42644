package standin.cloud;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's cloud server, for runs and tests (the real one is a host that can't be
 * had). It listens on 127.0.0.1 and speaks the app's framing over TLS at wss://localhost:PORT/mobilews:
 * binary frames u8 actionId | u16 BE messageId | body from the app; from the server the same
 * header with a body, action 0 with an int32 BE status, or action 99 with an error. On the same
 * port it serves /static/app_settings.json, /static/theme.json (its automation covers being plain
 * placeholder images served at /static/covers/N.png) over HTTPS. It answers from an
 * in-memory {@link Store}; each command id has one {@link Command}, registered through
 * {@link #command} (see UserCommands, AccountCommands, DeviceCommands, DashboardCommands,
 * AutomationCommands, WidgetCommands, GroupCommands).
 * {@link #command} (see UserCommands, DeviceCommands, DashboardCommands, AutomationCommands,
 * WidgetCommands, GroupCommands, TemplateCommands, ProductCommands, BlueprintCommands,
 * LocationCommands, BillingCommands).
 *
 * <p>Its certificate names localhost; the build makes it (stubs/server/make-keystore.sh) and the
 * tests trust it through javax.net.ssl.trustStore. The key store is read from the system property
 * cloud.standin.keystore (default target/stand-in/server.p12).
 */
public final class CloudServer extends WebSocketServer implements AutoCloseable {

    /** The port that the app's def_region resource ("localhost:9443") names. */
    public static final int DEFAULT_PORT = 9443;
    static final String PATH = "/mobilews";
    private static final String KEYSTORE_PASSWORD = "stand-in";
    private static final int SERVER_EXCEPTION = 19;

    private final Store store;
    private final Map<Integer, Command> commands = new ConcurrentHashMap<>();
    /** Commands answered before sign-in. */
    private final Set<Integer> openCommands = ConcurrentHashMap.newKeySet();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private CloudServer(int port, Store store) {
        super(new InetSocketAddress("127.0.0.1", port), List.<Draft>of(new StaticFilesDraft(path -> staticFile(store, path))));
        this.store = store;
        UserCommands.register(this);
        DeviceCommands.register(this);
        DashboardCommands.register(this);
        AutomationCommands.register(this);
        LogEventCommands.register(this);
        WidgetCommands.register(this);
        GroupCommands.register(this);
        AccountCommands.register(this);
        ProvisioningCommands.register(this);
        TemplateCommands.register(this);
        ProductCommands.register(this);
        BlueprintCommands.register(this);
        LocationCommands.register(this);
        BillingCommands.register(this);
        SearchCommands.register(this);
    }

    /** Starts a stand-in with an empty store on the port (0 picks a free one). */
    public static CloudServer start(int port) {
        return start(port, new Store());
    }

    public static CloudServer start(int port, Store store) {
        CloudServer server = new CloudServer(port, store);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext()));
        server.setReuseAddr(true);
        server.setDaemon(true);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the cloud server stand-in did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (server.startError != null) {
            throw new IllegalStateException("the cloud server stand-in did not start", server.startError);
        }
        synchronized (store) {
            // The automation covers theme.json offers: placeholder images this stand-in serves itself.
            com.google.gson.JsonArray covers = new com.google.gson.JsonArray();
            for (int i = 0; i < COVER_COLORS.length; i++) {
                covers.add("https://" + server.host() + "/static/covers/" + i + ".png");
            }
            store.theme.add("covers", covers);
        }
        return server;
    }

    private static SSLContext sslContext() {
        String path = System.getProperty("cloud.standin.keystore", "target/stand-in/server.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("no key store for the cloud server stand-in at " + path, e);
        }
    }

    /** The host the app connects to: "localhost:PORT", as def_region, the login's region and a redirect write it. */
    public String host() {
        return "localhost:" + getPort();
    }

    public Store store() {
        return store;
    }

    /** Registers the handler of a command id that needs a signed-in session. */
    public void command(int actionId, Command command) {
        commands.put(actionId, command);
    }

    /** Registers the handler of a command id answered before sign-in. */
    public void openCommand(int actionId, Command command) {
        commands.put(actionId, command);
        openCommands.add(actionId);
    }

    /**
     * Sends a frame to every signed-in session whose user passes the test; the origin session (if
     * any) gets the message id of its request, the others 0.
     */
    public void push(Request origin, int actionId, String body, Predicate<Store.User> to) {
        for (WebSocket socket : getConnections()) {
            Session session = socket.getAttachment();
            Store.User user = session == null ? null : session.user;
            if (user != null && to.test(user)) {
                session.send(actionId, origin != null && session == origin.session ? origin.messageId : 0, body);
            }
        }
    }

    /**
     * The hardware with this device token has connected to the cloud (the hardware stand-in calls
     * this once it is configured): the device goes online with the reported template and every
     * signed-in session of its organization gets the lifecycle change (88). Returns false for an
     * unknown token.
     */
    public boolean deviceOnline(String token, String templateId) {
        String body;
        int orgId;
        synchronized (store) {
            JsonObject device = store.deviceByToken(token);
            if (device == null) {
                return false;
            }
            store.setOnline(device, templateId == null ? null : store.templateByTemplateId(templateId));
            JsonObject change = new JsonObject();
            change.addProperty("id", device.get("id").getAsInt());
            change.addProperty("templateId", templateId);
            change.add("lifecycleStatus", device.get("lifecycleStatus").deepCopy());
            body = change.toString();
            orgId = device.get("ownerOrgId").getAsInt();
        }
        for (WebSocket socket : getConnections()) {
            Session session = socket.getAttachment();
            if (session != null && session.user != null && session.user.orgId() == orgId) {
                session.send(88, 0, body);
            }
        }
        return true;
    }

    /** The covers' colours (see {@link #start(int, Store)}): one plain image each. */
    private static final int[] COVER_COLORS = {0x3F51B5, 0x009688, 0xFF9800};

    private static byte[] cover(String path) {
        String name = path.substring("/static/covers/".length());
        int index = name.matches("[0-9]+\\.png") ? Integer.parseInt(name.substring(0, name.length() - 4)) : -1;
        if (index < 0 || index >= COVER_COLORS.length) {
            return null;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, COVER_COLORS[index]);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static byte[] staticFile(Store store, String path) {
        if (path.startsWith("/static/covers/")) {
            return cover(path);
        }
        synchronized (store) {
            switch (path) {
                case "/static/app_settings.json":
                    return store.appSettings.toString().getBytes(StandardCharsets.UTF_8);
                case "/static/theme.json":
                    return store.theme.toString().getBytes(StandardCharsets.UTF_8);
                default:
                    return null;
            }
        }
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        boolean file = draft instanceof StaticFilesDraft && ((StaticFilesDraft) draft).isFileRequest();
        if (!file && !PATH.equals(request.getResourceDescriptor())) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no WebSocket at " + request.getResourceDescriptor());
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Draft draft = conn.getDraft();
        if (draft instanceof StaticFilesDraft && ((StaticFilesDraft) draft).isFileRequest()) {
            // The file went out with the handshake answer: close once it is written.
            ((WebSocketImpl) conn).flushAndClose(CloseFrame.NORMAL, "", false);
            return;
        }
        conn.setAttachment(new Session(conn));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        Session session = conn.getAttachment();
        if (session == null || frame.remaining() < 3) {
            conn.close(CloseFrame.PROTOCOL_ERROR, "not a command frame");
            return;
        }
        int actionId = frame.get() & 0xFF;
        int messageId = frame.getShort() & 0xFFFF;
        String body = StandardCharsets.UTF_8.decode(frame).toString();
        Request request = new Request(this, session, actionId, messageId, body);
        try {
            Command command = commands.get(actionId);
            if (command == null) {
                throw new CommandError(CommandError.ILLEGAL_COMMAND, "Command " + actionId + " is not served.");
            }
            if (session.user == null && !openCommands.contains(actionId)) {
                throw new CommandError(CommandError.USER_NOT_AUTHENTICATED, "Sign in first.");
            }
            synchronized (store) {
                command.handle(request);
            }
        } catch (CommandError e) {
            session.sendError(messageId, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            session.sendError(messageId, SERVER_EXCEPTION, "Command " + actionId + " failed: " + e);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.close(CloseFrame.REFUSE, "the protocol is binary");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        } else {
            System.err.println("cloud server stand-in: " + ex);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the stand-in alone, seeded with the demo user: {@code CloudServer [port]}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudServer server = start(port);
        synchronized (server.store) {
            Seed.demo(server.store, null);
        }
        System.out.println("Cloud server stand-in at wss://" + server.host() + PATH
                + " and https://" + server.host() + "/static/; sign in as " + Seed.DEMO_EMAIL + " (any password)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        new CountDownLatch(1).await();
    }
}
