/*
 * Holds sign-in credentials in a parcelable form and picks the LoginAction constructor that
 * matches which optional values are present.
 */
package app.websocket

import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.user.LoginAction
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.billing.ClientType
import kotlinx.parcelize.Parcelize

@Parcelize
data class SignInData(
    val login: String,
    val password: String,
    val passwordBc: String? = null,
    private val organizationId: Int? = null
) : Parcelable {

    /**
     * Negative organization ids are stored as null, so -1 gives a login without an organization,
     * while 0 and above are kept.
     */
    constructor(user: User, organizationId: Int?) : this(
        user.login,
        user.password,
        user.password2,
        organizationId.takeIf { it != null && it >= 0 }
    )

    /**
     * There are four cases: with passwordBc and organizationId both null, only login, password and
     * clientType are sent, and each non-null value adds its own argument.
     */
    fun toLoginAction(clientType: ClientType): ServerAction = if (passwordBc == null) {
        if (organizationId == null) {
            LoginAction(login, password, clientType)
        } else {
            LoginAction(login, password, organizationId, clientType)
        }
    } else {
        if (organizationId == null) {
            LoginAction(login, password, passwordBc, clientType)
        } else {
            LoginAction(login, password, passwordBc, organizationId, clientType)
        }
    }

}
