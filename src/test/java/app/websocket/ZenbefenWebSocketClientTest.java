/*
 * Each test starts a CloudServer on port 0, seeds the demo user with a password hash made from
 * PASSWORD, and adds one plug device. It then opens ZenbefenWebSocketClient sessions through
 * signIn, which registers every client so that stop can release it. Every session reports its
 * responses and state changes to a Recorder. The Recorder's await methods poll those lists and
 * idle Robolectric's main Looper between polls, so callbacks posted there can run. Because the
 * client's timers live on that Looper, idleFor moves its keep-alive clock forward without any real
 * waiting.
 */
package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.zenbefen.client.protocol.DefaultBodyServerResponse;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.client.protocol.response.user.LoginResponse;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.billing.ClientType;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.PinType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The app's session client against the cloud server stand-in: sign-in, keep-alive, a value write
 * that comes back to another session of the user, an error reply, and a listener set after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenbefenWebSocketClientTest {

    /**
     * Both the seeded user's hash and the hash built in signIn come from this value, so
     * signIn(PASSWORD) matches and any other string, such as "wrong", does not.
     */
    private static final String PASSWORD = "secret";

    private CloudServer server;
    /**
     * Id of the device added in startServer, read from the "id" member of the JSON that addDevice
     * returns; the write test sends to this device and reads its stored value.
     */
    private int plug;
    /**
     * Copy-on-write, so callbacks on other threads can be recorded while teardown iterates the
     * list.
     */
    private final List<ZenbefenWebSocketClient> clients = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port; clients reach it through server.host(), so no
        // port number is fixed in the test.
        server = CloudServer.start(0);
        Store.User user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
        plug = server.store().addDevice(user, "Test plug", Seed.PLUG_PRODUCT, "plug").get("id").getAsInt();
    }

    @After
    public void stop() {
        for (ZenbefenWebSocketClient client : clients) {
            // Each client is released before the server closes, so no session is still connected
            // once the server is gone.
            client.release();
        }
        server.close();
    }

    @Test
    public void signsInAndKeepsAlive() {
        Recorder session = signIn(PASSWORD);
        LoginResponse login = (LoginResponse) session.await(r -> r instanceof LoginResponse);
        assertTrue(login.isSuccess());
        assertNotNull(login.getLoginDTO());
        assertEquals(Seed.DEMO_EMAIL, login.getLoginDTO().getAccount().getEmail());

        // 30 s after sign-in the client pings; the pong moves the 40 s deadline on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        session.await(r -> r.getActionId() == 6 && r.isSuccess());
        // 31 + 15 = 46 s after sign-in is past a single 40 s deadline, so the state can only still
        // be Authenticated, with no Closing recorded, if the reply awaited above moved that
        // deadline on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(ConnectionState.Authenticated.INSTANCE, session.client.getCurrentState());
        assertFalse(session.states.contains(ConnectionState.Closing.INSTANCE));
    }

    @Test
    public void writtenValueComesBackToTheOtherSession() {
        Recorder writer = signIn(PASSWORD);
        Recorder listener = signIn(PASSWORD);
        writer.await(r -> r instanceof LoginResponse);
        listener.await(r -> r instanceof LoginResponse);

        // Only the writer sends; the listener session gets the change solely because the server
        // passes it on to the user's other session.
        writer.client.sendAction(WriteValueAction.obtain(plug, 1, new BaseDataStream(0, PinType.VIRTUAL), "0"));

        DefaultBodyServerResponse update = (DefaultBodyServerResponse) listener.await(r -> r.getActionId() == 20);
        // The body is four fields joined by NUL characters: the plug id, "vw", "0" and "0"; for a
        // plug with id 3 it would be "3\0vw\0" + "0\0" + "0".
        assertEquals(String.join("\0", String.valueOf(plug), "vw", "0", "0"), update.getObjectBody());
        // The server's store keeps the written value as well as forwarding it.
        assertEquals("0", server.store().value(plug, 'v', 0));
    }

    @Test
    public void wrongPasswordReachesTheListenerAsAnError() {
        Recorder session = signIn("wrong");
        LoginResponse login = (LoginResponse) session.await(r -> r instanceof LoginResponse);
        assertEquals(ServerResponse.USER_NOT_AUTHENTICATED, login.getCode());
        assertEquals("Wrong email or password.", login.getErrorMessage());
        // The state is awaited rather than read at once because it may be reported after the login
        // response.
        session.awaitState(s -> s instanceof ConnectionState.NotAuthenticated);
    }

    @Test
    public void aListenerSetLaterTakesTheEventsFromTheFirst() {
        Recorder first = signIn(PASSWORD);
        Recorder later = new Recorder();
        // The listener is swapped before the main Looper has been idled, so none of the sign-in
        // callbacks have run yet; the check below shows that the first recorder got nothing.
        first.client.setListener(later);
        later.await(r -> r instanceof LoginResponse);
        assertTrue(first.responses.isEmpty() && first.states.isEmpty());
    }

    /**
     * The client is added to clients before sign-in starts, so teardown releases it even when a
     * later await fails. The password is hashed with the demo email, the same way startServer
     * hashes it.
     */
    private Recorder signIn(String password) {
        Recorder recorder = new Recorder();
        recorder.client = new ZenbefenWebSocketClient("test-app", ClientType.ANDROID, server.host(), null,
                Looper.getMainLooper(), recorder, true);
        clients.add(recorder.client);
        recorder.client.signInAndSync(new SignInData(Seed.DEMO_EMAIL, User.createPasswordHash(password, Seed.DEMO_EMAIL), null, null));
        return recorder;
    }

    private static final class Recorder implements ServerResponseListener {

        ZenbefenWebSocketClient client;
        final List<ServerResponse> responses = new CopyOnWriteArrayList<>();
        final List<ConnectionState> states = new CopyOnWriteArrayList<>();

        @Override
        public void onServerResponse(ZenbefenWebSocketClient wsClient, ServerResponse msg) {
            responses.add(msg);
        }

        @Override
        public void onStateChanged(ZenbefenWebSocketClient wsClient, ConnectionState state) {
            states.add(state);
        }

        /**
         * Checks every recorded response in arrival order, so a match that came before the call
         * still counts. It idles the Looper, scans, then sleeps 20 ms and repeats until 20 s of
         * wall time pass; fail then throws, so the return after it is never reached.
         */
        ServerResponse await(Predicate<ServerResponse> match) {
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                for (ServerResponse response : responses) {
                    if (match.test(response)) {
                        return response;
                    }
                }
                sleep();
            }
            fail("no such response; got " + responses + ", states " + states);
            return null;
        }

        /**
         * Same polling loop as await, but over the recorded states, with nothing returned.
         */
        void awaitState(Predicate<ConnectionState> match) {
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (states.stream().anyMatch(match)) {
                    return;
                }
                sleep();
            }
            fail("no such state; got " + states);
        }

        private static void sleep() {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails rather than going on
                // polling.
                throw new AssertionError(e);
            }
        }
    }
}
