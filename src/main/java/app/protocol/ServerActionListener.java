/*
 * Declares four callbacks, one for each input type: ServerAction, AuthAction for sign-up,
 * SignInData and ResetPasswordRequest.
 */
package app.protocol;

import app.websocket.AuthAction;
import app.websocket.ResetPasswordRequest;
import app.websocket.SignInData;

import cc.zenbefen.client.protocol.ServerAction;

public interface ServerActionListener {
   void onServerAction(ServerAction action);

   void onSignUp(AuthAction action);

   void onSignIn(SignInData data);

   void onResetPassword(ResetPasswordRequest request);
}
