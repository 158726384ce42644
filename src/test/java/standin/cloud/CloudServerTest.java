package standin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.websocket.SecureSocketFactory;
import cc.zenbefen.client.protocol.ErrorPacket;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.user.PingAction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The cloud server stand-in as the app meets it: TLS through the app's socket factory and the
 * trust settings of the build, the app's frames, and its replies. These stand in until the
 * protocol's session tests drive the app's own client against it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServerTest {

    private static final String PASS_HASH = "demo-pass-hash";

    private CloudServer server;
    private int kitchenPlug;

    @Before
    public void startServer() {
        server = CloudServer.start(0);
        Store.User user = Seed.demo(server.store(), PASS_HASH);
        kitchenPlug = server.store().devices(user).get(0).get("id").getAsInt();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void signsInAndPings() throws Exception {
        try (AppConnection app = new AppConnection(server.host())) {
            ByteBuffer login = app.signIn(PASS_HASH);
            assertEquals(2, login.get());
            assertEquals(0, login.getShort());
            JsonObject userData = JsonParser.parseString(StandardCharsets.UTF_8.decode(login).toString()).getAsJsonObject();
            assertEquals(Seed.DEMO_EMAIL, userData.getAsJsonObject("user").get("email").getAsString());
            assertEquals(server.host(), userData.get("region").getAsString());

            app.send(PingAction.obtain(), 1);
            ByteBuffer pong = app.next();
            assertEquals(7, pong.remaining());
            assertEquals(0, pong.get());
            assertEquals(1, pong.getShort());
            assertEquals(200, pong.getInt());
        }
    }

    @Test
    public void writtenValueComesBackToEverySessionOfTheUserAndStays() throws Exception {
        try (AppConnection writer = new AppConnection(server.host());
             AppConnection other = new AppConnection(server.host())) {
            writer.signIn(PASS_HASH);
            other.signIn(PASS_HASH);
            String write = kitchenPlug + "\0vw\0" + "0\0" + "0";
            writer.send(20, 1, write);

            assertEquals(write, body(writer.next(), 20, 1));
            assertEquals(write, body(other.next(), 20, 0));

            other.send(56, 1, "{\"withWidgets\":false,\"withBlueprints\":false}");
            JsonObject tile = JsonParser.parseString(body(other.next(), 56, 1)).getAsJsonObject()
                    .getAsJsonArray("tiles").get(0).getAsJsonObject();
            assertEquals(kitchenPlug, tile.get("deviceId").getAsInt());
            assertEquals("0", tile.getAsJsonArray("dataStreams").get(0).getAsJsonObject().get("value").getAsString());
        }
    }

    @Test
    public void wrongPasswordIsAnErrorReply() throws Exception {
        try (AppConnection app = new AppConnection(server.host())) {
            ErrorPacket packet = new Gson().fromJson(body(app.signIn("other-hash"), 99, 0), ErrorPacket.class);
            assertEquals(5, packet.getError().getCode());
            assertEquals("Wrong email or password.", packet.getError().getMessage());
        }
    }

    private static String body(ByteBuffer frame, int actionId, int messageId) {
        assertEquals(actionId, frame.get() & 0xFF);
        assertEquals(messageId, frame.getShort() & 0xFFFF);
        return StandardCharsets.UTF_8.decode(frame).toString();
    }

    /** A connection made as the app makes it (ZenbefenWebSocketClient.connect). */
    private static final class AppConnection implements AutoCloseable {

        private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        private final WebSocket socket;

        AppConnection(String host) throws Exception {
            WebSocketFactory factory = new WebSocketFactory();
            factory.setSSLSocketFactory(new SecureSocketFactory());
            factory.setServerNames(new String[] {host});
            factory.setVerifyHostname(true);
            socket = factory.createSocket("wss://" + host + "/mobilews");
            socket.addExtension("permessage-deflate");
            socket.addListener(new WebSocketAdapter() {
                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) {
                    frames.add(binary);
                }
            });
            socket.connect();
        }

        /** The body LoginAction sends. */
        ByteBuffer signIn(String passHash) throws InterruptedException {
            send(2, 0, "{\"email\":\"" + Seed.DEMO_EMAIL + "\",\"passHash\":\"" + passHash
                    + "\",\"os\":\"android\",\"version\":\"4.17.0\"}");
            return next();
        }

        void send(ServerAction action, int messageId) {
            send(action.getActionId(), messageId, action.getBody() == null ? "" : action.getBody());
        }

        void send(int actionId, int messageId, String body) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            socket.sendBinary(ByteBuffer.allocate(3 + bytes.length)
                    .put((byte) actionId).putShort((short) messageId).put(bytes).array());
        }

        ByteBuffer next() throws InterruptedException {
            byte[] frame = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull("no frame from the stand-in", frame);
            return ByteBuffer.wrap(frame);
        }

        @Override
        public void close() {
            socket.disconnect();
        }
    }
}
