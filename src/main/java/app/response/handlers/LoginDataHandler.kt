package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.service.ZenbefenService

/**
 * Keeps the user data of a successful login: account, role, organization and settings go to the
 * account repository, the tiles that come with it to the dashboard repository.
 */
class LoginDataHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess && response is LoginResponse) {
            val userData = response.loginDTO ?: return response
            communicationService.accountRepository.set(userData)
            userData.welteRa?.let { communicationService.dashboardRepository.welteRa = it }
        }
        return response
    }
}
