/*
 * Declares eleven callbacks. Four of them, onServerAction, onSignUp, onSignIn and onResetPassword,
 * have the same signatures as in ServerActionListener, though this interface does not extend it.
 */
package app.protocol;

import app.websocket.AuthAction;
import app.websocket.ResetPasswordRequest;
import app.websocket.SignInData;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ServerEventListener {
   void onEvent(Object event);

   void onResponse(ServerResponse response);

   void onServerAction(ServerAction action);

   void onSignUp(AuthAction action);

   void onSignIn(SignInData data);

   void onResetPassword(ResetPasswordRequest request);

   void onConnectionLost();

   /**
    * The callback takes a boxed Short and returns Unit, so a Kotlin (Short) -> Unit lambda fits
    * it.
    */
   void onEventWithCallback(Object event, Function1<Short, Unit> callback);

   void onShortEvent(short value);

   /**
    * Unlike onEventWithCallback, this callback receives a ServerResponse rather than a short.
    */
   void onEventWithArray(Object event, short[] values, Function1<ServerResponse, Unit> callback);

   /**
    * Takes a ServerActionListener whose methods mirror four of those declared here.
    */
   void onSubscribe(ServerActionListener listener);
}
