package app.protocol;

import static org.junit.Assert.assertEquals;

import app.websocket.AuthAction;
import app.websocket.ResetPasswordRequest;
import app.websocket.SignInData;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.user.PingAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide bus between the screens and the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseDispatcherTest {

    /**
     * What the screens send before the service subscribes waits for it: the last sign-in first,
     * then the actions in order, each once.
     */
    @Test
    public void screensRequestsWaitForTheService() {
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        ServerAction first = PingAction.obtain();
        ServerAction second = PingAction.obtain();
        dispatcher.onSignIn(new SignInData("a@example.com", "old", null, null));
        dispatcher.onServerAction(first);
        dispatcher.onSignIn(new SignInData("a@example.com", "new", null, null));
        dispatcher.onServerAction(second);

        Service service = new Service();
        dispatcher.onSubscribe(service);
        Service later = new Service();
        dispatcher.onSubscribe(later);

        assertEquals(List.of("sign in new", first, second), service.received);
        assertEquals(List.of(), later.received);
    }

    private static final class Service implements ServerActionListener {
        final List<Object> received = new ArrayList<>();

        @Override
        public void onServerAction(ServerAction action) {
            received.add(action);
        }

        @Override
        public void onSignUp(AuthAction action) {
            received.add("sign up");
        }

        @Override
        public void onSignIn(SignInData data) {
            received.add("sign in " + data.getPassword());
        }

        @Override
        public void onResetPassword(ResetPasswordRequest request) {
            received.add("reset");
        }
    }
}
