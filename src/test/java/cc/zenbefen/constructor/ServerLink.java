package cc.zenbefen.constructor;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * A session of the demo user on the cloud server stand-in, joined as the app's service joins it:
 * the view models' ServerEventListener (the app's ResponseDispatcher) sends through the app's
 * WebSocket client and hears every answer on the main thread. Signed in at once, or (for the
 * sign-in and sign-up screens) left to the view model's own sign-in or sign-up, whose password the
 * link hashes as the service does.
 */
public final class ServerLink implements ServerResponseListener, ServerActionListener, AutoCloseable {

    public static final String PASSWORD = "secret";

    public final CloudServer server;
    public final Store.User user;
    public final ServerEventListener events = new ResponseDispatcher();
    public final AccountRepository account = new AccountRepository();
    public final List<ServerResponse> responses = new CopyOnWriteArrayList<>();
    /** Also hears every answer, as a screen's own response listener does. */
    public Consumer<ServerResponse> screen = response -> { };
    private final ZenbefenWebSocketClient client;

    public ServerLink() {
        this(true);
    }

    public ServerLink(boolean signedIn) {
        this(0, signedIn);
    }

    /** On the port given: the app's own ({@link CloudServer#DEFAULT_PORT}) lets the app's session sign in to the same stand-in. */
    public ServerLink(int port, boolean signedIn) {
        server = CloudServer.start(port);
        user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
        client = new ZenbefenWebSocketClient("test-app", ClientType.ANDROID, server.host(), null,
                Looper.getMainLooper(), this, true);
        if (signedIn) {
            client.signInAndSync(new SignInData(Seed.DEMO_EMAIL, User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL), null, null));
            LoginResponse login = (LoginResponse) await(r -> r instanceof LoginResponse);
            account.set(login.getLoginDTO());
        }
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
        if (action instanceof AuthAction.InviteAuthAction.InviteLoginAction login) {
            client.signUpAsync(login.copy(login.getEmail(), User.createPasswordHash(login.getPassword(), login.getEmail()),
                    login.getToken(), login.getUserMetaFields(), login.getHost(), User.createPassword2Hash(login.getPassword())));
        } else {
            client.signUpAsync(action);
        }
    }

    @Override
    public void onSignIn(SignInData data) {
        client.signInAndSync(new SignInData(data.getLogin(), User.createPasswordHash(data.getPassword(), data.getLogin()),
                User.createPassword2Hash(data.getPassword()), null));
    }

    @Override
    public void onResetPassword(ResetPasswordRequest request) {
        client.resetPassword(request);
    }

    public ServerResponse await(Predicate<ServerResponse> match) {
        ServerResponse[] found = new ServerResponse[1];
        until(() -> {
            for (ServerResponse response : responses) {
                if (match.test(response)) {
                    found[0] = response;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper for a while, as a person does between two attempts: a refused
     * connection closes before the next sign-in opens a new one.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the main looper until the condition holds, for at most a minute (builds share the
     * machine). Its clock keeps pace with the wall clock, so a step the app delays (the action
     * queue's retry, a reconnect) comes due as it would on a phone.
     */
    public void until(BooleanSupplier condition) {
        until(condition, Duration.ofMillis(20));
    }

    /** As {@link #until}, with the looper's clock moved on each round, so delayed steps (retries, polls) come due. */
    public void untilWithClock(BooleanSupplier condition) {
        until(condition, Duration.ofMillis(100));
    }

    private void until(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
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
