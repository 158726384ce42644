package cc.zenbefen.tiles;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.protocol.ResponseDispatcher;
import app.protocol.ServerActionListener;
import app.protocol.ServerEventListener;
import app.websocket.AuthAction;
import app.websocket.ConnectionState;
import app.websocket.ResetPasswordRequest;
import app.websocket.ServerResponseListener;
import app.websocket.SignInData;
import app.websocket.ZenbefenWebSocketClient;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.user.LoginResponse;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.billing.ClientType;
import cc.zenbefen.model.repository.AccountRepository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The demo user signed in on the cloud server stand-in through the app's WebSocket client; the
 * screens' ServerEventListener (the app's ResponseDispatcher) sends through it and hears every
 * answer on the main thread, as the service joins them.
 */
public final class CloudSession implements ServerResponseListener, ServerActionListener, AutoCloseable {

    private static final String PASSWORD = "secret";

    public final CloudServer server = CloudServer.start(0);
    public final Store.User user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
    public final ServerEventListener events = new ResponseDispatcher();
    public final AccountRepository account = new AccountRepository();
    public final List<ServerResponse> responses = new CopyOnWriteArrayList<>();
    private final ZenbefenWebSocketClient client;

    public CloudSession() {
        client = new ZenbefenWebSocketClient("test-app", ClientType.ANDROID, server.host(), null,
                Looper.getMainLooper(), this, true);
        client.signInAndSync(new SignInData(Seed.DEMO_EMAIL, User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL), null, null));
        until(() -> responses.stream().anyMatch(r -> r instanceof LoginResponse));
        account.set(responses.stream().filter(r -> r instanceof LoginResponse).map(r -> (LoginResponse) r)
                .findFirst().get().getLoginDTO());
        events.onSubscribe(this);
    }

    @Override
    public void onServerResponse(ZenbefenWebSocketClient wsClient, ServerResponse msg) {
        responses.add(msg);
        events.onResponse(msg);
    }

    @Override
    public void onStateChanged(ZenbefenWebSocketClient wsClient, ConnectionState state) {
    }

    @Override
    public void onServerAction(ServerAction action) {
        client.sendAction(action);
    }

    @Override
    public void onSignUp(AuthAction action) {
    }

    @Override
    public void onSignIn(SignInData data) {
    }

    @Override
    public void onResetPassword(ResetPasswordRequest request) {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; answers so far: " + responses);
    }

    @Override
    public void close() {
        client.release();
        server.close();
    }
}
