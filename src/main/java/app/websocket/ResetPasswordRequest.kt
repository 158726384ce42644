/*
 * Models the three steps of a password reset as parcelable values, each of which builds its own
 * server action. Start sends the email with the app id. Verify sends only the token. Complete
 * sends the token, the email and the new password. None of the three uses the clientType argument.
 */
package app.websocket

import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.user.ResetPasswordAction
import cc.zenbefen.model.core.billing.ClientType
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class ResetPasswordRequest(private val email: String) : Parcelable {

    abstract fun createAction(appId: String, clientType: ClientType): ServerAction

    @Parcelize
    data class Start(val email: String) : ResetPasswordRequest(email) {

        override fun createAction(appId: String, clientType: ClientType): ServerAction {
            return ResetPasswordAction.start(email, appId)
        }

    }

    @Parcelize
    data class Verify(
        private val email: String,
        private val token: String
    ) : ResetPasswordRequest(email) {

        /**
         * The email is passed to the base class but is not sent in this step.
         */
        override fun createAction(appId: String, clientType: ClientType): ServerAction {
            return ResetPasswordAction.verify(token)
        }

    }

    @Parcelize
    data class Complete(
        val email: String,
        private val password: String,
        private val token: String
    ) : ResetPasswordRequest(email) {

        override fun createAction(appId: String, clientType: ClientType): ServerAction {
            return ResetPasswordAction.reset(token, email, password)
        }

    }

}
