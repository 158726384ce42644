/*
 * Holds the token and email read from an invite link, and tests whether either one is present and
 * whether they match a given Client.
 */
package app.drawer.model

import android.net.Uri
import cc.zenbefen.model.core.business.Client

data class ClientInvite(
    private val token: String?,
    private val email: String?,
) {
    constructor(uri: Uri): this(
        token = uri.getQueryParameter("token"),
        email = uri.getQueryParameter("email")
    )

    fun hasCredentials(): Boolean {
        return !token.isNullOrEmpty() || (!email.isNullOrEmpty())
    }

    fun matchesClient(client: Client): Boolean {
        // When neither value is present, no client matches; otherwise the token is compared first,
        // then the email.
        if (token.isNullOrEmpty() && email.isNullOrEmpty()) {
            return false
        }

        if (token == client.token) {
            return true
        } else if (email == client.email) {
            return true
        }

        return false
    }
}
