/*
 * Before each test the Firebase init provider is set up, the server is started on its default port
 * and seeded with a hash of PASSWORD, and the service is created and bound. The test then signs in
 * through the service's client and waits until a matching response succeeds. The test binds a
 * ServiceCallback, sends the logout action, and waits until that callback reports a disconnect
 * before checking the user preferences and the account repository. Teardown unbinds and destroys
 * the service before closing the server.
 */
package cc.zenbefen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.prefs.UserPreferences;
import app.websocket.SignInData;
import app.zenbefen.injection.ServiceCallback;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.LogoutAction;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;
import cc.zenbefen.service.ZenbefenServiceBinder;
import com.google.firebase.provider.FirebaseInitProvider;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import standin.cloud.CloudServer;
import standin.cloud.Seed;

/**
 * Sign-out as the shell's confirmed "log out" does it: the screen sends the LogoutAction through
 * the session service, which signs the app's user out (preferences and repositories cleared) and
 * tells every bound screen that the session is gone, so the shell falls back to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /**
     * The seeded password hash is built from this value and the demo email, so sign-in has to use
     * the same pair.
     */
    private static final String PASSWORD = "secret";

    private CloudServer server;
    private ServiceController<ZenbefenService> controller;
    private ZenbefenService service;
    private boolean signedIn;
    private boolean disconnected;

    @Before
    public void signIn() {
        // Firebase is initialised through its content provider before the service that uses it is
        // built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zenbefen.android.firebaseinitprovider");
        server = CloudServer.start(CloudServer.DEFAULT_PORT);
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
        controller = Robolectric.buildService(ZenbefenService.class).create().bind();
        service = controller.get();
        // The handler sees responses with id 2. The |= keeps signedIn true once any of them
        // succeeds, so a later failure cannot reset it. Kotlin.Unit is returned because the
        // callback is a Kotlin function type.
        service.client.onEventWithArray(this, new short[] {2}, response -> {
            signedIn |= response.isSuccess();
            return kotlin.Unit.INSTANCE;
        });
        service.client.onSignIn(new SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null));
        until(() -> signedIn);
    }

    @After
    public void stop() {
        controller.unbind().destroy();
        server.close();
    }

    @Test
    public void signOutForgetsTheUserAndClosesTheScreens() {
        assertTrue(UserPreferences.getInstance().isLogged());
        // The binder comes from onBind on the same service instance, so the callback is added to
        // the service the client runs in.
        ZenbefenServiceBinder binder = (ZenbefenServiceBinder) service.onBind(new Intent(service, ZenbefenService.class));
        binder.addOnServerResponseListener(new ServiceCallback() {
            @Override public void onConnected() { }
            @Override public void onDisconnected() { disconnected = true; }
            @Override public void onConnectionChanged(boolean connected) { }
            @Override public void onResponse(ServerResponse serverResponse) { }
            @Override public void onStatusCode(short statusCode) { }
        });

        // The logout is sent through the client the same way a screen's action would be.
        service.client.onServerAction(new LogoutAction());

        until(() -> disconnected);
        // assertEquals with false is used instead of assertFalse, so a failure also shows the
        // value that came back.
        assertEquals(false, UserPreferences.getInstance().isLogged());
        assertNull(service.accountRepository.getAccount());
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    private static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, so at most about a thousand 20 ms rounds run, plus the
        // time each idle takes.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs the tasks queued on the main looper, then checks, so results
            // posted there are seen before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
