package cc.zenbefen.provisioning;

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
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.billing.ClientType;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.client.protocol.response.user.LoginResponse;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The demo user signed in on the cloud server stand-in, joined as the app's service joins it: the
 * view models' ServerEventListener (the app's ResponseDispatcher) sends through the app's
 * WebSocket client and hears every answer on the main thread.
 */
final class CloudSession implements ServerResponseListener, ServerActionListener, AutoCloseable {

    private static final String PASSWORD = "secret";

    final CloudServer server = CloudServer.start(0);
    final Store.User user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
    final ServerEventListener events = new ResponseDispatcher();
    final AccountRepository account = new AccountRepository();
    final List<ServerResponse> responses = new CopyOnWriteArrayList<>();
    /** Also hears every answer, as a screen's own response listener does. */
    Consumer<ServerResponse> screen = response -> { };
    private final ZenbefenWebSocketClient client;

    CloudSession() {
        client = new ZenbefenWebSocketClient("test-app", ClientType.ANDROID, server.host(), null,
                Looper.getMainLooper(), this, true);
        client.signInAndSync(new SignInData(Seed.DEMO_EMAIL, User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL), null, null));
        until(() -> responses.stream().anyMatch(r -> r instanceof LoginResponse));
        responses.stream().filter(r -> r instanceof LoginResponse)
                .forEach(r -> account.set(((LoginResponse) r).getLoginDTO()));
        events.onSubscribe(this);
    }

    @Override
    public void onServerResponse(ZenbefenWebSocketClient wsClient, ServerResponse msg) {
        responses.add(msg);
        events.onResponse(msg);
        screen.accept(msg);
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
    void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // Delayed steps (retries, polls) come due as the looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
