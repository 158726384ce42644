/*
 * Exercises the dispatcher from both sides, with a recording stub in place of the service.
 * Requests sent before any listener subscribes are held and handed to the first subscriber only,
 * with the sign-in ahead of the actions. Replies go to the callbacks registered for their command
 * number. An owner's callbacks stop getting replies once onEvent is called with that owner.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.websocket.AuthAction;
import app.websocket.ResetPasswordRequest;
import app.websocket.SignInData;
import cc.zenbefen.client.protocol.ErrorServerResponse;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.user.PingAction;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide bus between the screens and the service.
 */
@RunWith(RobolectricTestRunner.class)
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
        // Two sign-ins come on either side of the first action. The expected list keeps only the
        // second one, with password "new", and puts it ahead of both actions.
        dispatcher.onSignIn(new SignInData("a@example.com", "old", null, null));
        dispatcher.onServerAction(first);
        dispatcher.onSignIn(new SignInData("a@example.com", "new", null, null));
        dispatcher.onServerAction(second);

        Service service = new Service();
        dispatcher.onSubscribe(service);
        // The second subscriber must get nothing: what was held is delivered once, to the first
        // subscriber.
        Service later = new Service();
        dispatcher.onSubscribe(later);

        assertEquals(List.of("sign in new", first, second), service.received);
        assertEquals(List.of(), later.received);
    }

    /**
     * A reply reaches the screens that listen for its command, an error status as an error.
     */
    @Test
    public void errorReplyReachesTheListenerOfItsCommand() {
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        List<ServerResponse> devices = new ArrayList<>();
        List<ServerResponse> others = new ArrayList<>();
        // This test instance owns the callback for commands 45 and 50, and another object owns the
        // one for command 2. The error reply names command 45, so only the first list may grow.
        dispatcher.onEventWithArray(this, new short[] {45, 50}, r -> { devices.add(r); return Unit.INSTANCE; });
        dispatcher.onEventWithArray(new Object(), new short[] {2}, r -> { others.add(r); return Unit.INSTANCE; });

        dispatcher.onResponse(ErrorServerResponse.obtain(3, ServerResponse.NOT_ALLOWED, (short) 45, "Not allowed."));

        assertEquals(1, devices.size());
        assertFalse(devices.get(0).isSuccess());
        assertEquals("Not allowed.", ((ErrorServerResponse) devices.get(0)).getErrorMessage());
        assertEquals(0, others.size());

        // After onEvent with the same owner, an OK reply for command 45 must leave the list at one
        // entry.
        dispatcher.onEvent(this);
        dispatcher.onResponse(ServerResponse.obtain(4, ServerResponse.OK, (short) 45));
        assertEquals(1, devices.size());
    }

    /**
     * Records each call as the action itself or a short string. Sign-in is recorded with its
     * password, which tells the two sign-ins apart.
     */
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
