package app.protocol;

import app.websocket.AuthAction;
import app.websocket.ResetPasswordRequest;
import app.websocket.SignInData;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import vg.l_2;

/**
 * The broad callback set for server traffic. onSubscribe hands over a ServerActionListener, and
 * its four methods match four of these by name and parameter.
 */
public interface ServerEventListener {
   void onEvent(Object event);

   void onResponse(ServerResponse response);

   void onServerAction(ServerAction action);

   void onAuthAction(AuthAction action);

   void onSignInData(SignInData data);

   void onResetPasswordRequest(ResetPasswordRequest request);

   void onConnectionLost();

   void onEventWithCallback(Object event, l_2 callback);

   void onShortEvent(short value);

   void onEventWithArray(Object event, short[] values, l_2 callback);

   void onSubscribe(ServerActionListener listener);
}
