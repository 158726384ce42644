/*
 * Transport interceptor that acts on a successful password change response carrying at least one
 * non-empty new password. It stores both new values on the saved user, then hands back the
 * response unchanged.
 */
package service.passwordchange

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.ChangePasswordResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor
import app.prefs.UserPreferences

class PasswordChangeInterceptor : TransportInterceptor {
    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        if (response.isSuccess && response is ChangePasswordResponse) {
            val newPassword = response.newPassword
            val newPasswordBc = response.newPasswordBc
            // When only one value is non-empty, the other one, even if null or empty, still
            // replaces its stored field.
            if (!newPassword.isNullOrEmpty() || !newPasswordBc.isNullOrEmpty()) {
                val user = UserPreferences.getInstance().user
                user.password = newPassword
                user.password2 = newPasswordBc
                UserPreferences.getInstance().saveUser(user)
            }
        }
        return response
    }
}
