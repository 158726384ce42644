/*
 * Watches every server response to keep DeviceControlsCache in step with the login state. Response
 * code 20 clears the cache, and a login response carrying an organization and welteRa saves them.
 * The response is always returned unchanged.
 */
package cc.zenbefen.devicecontrol

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor

internal class LoginTilesHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        // Response code 20 drops the cached tiles
        if (response.code.toInt() == 20) {
            DeviceControlsCache.clear()
        } else {
            if (response is LoginResponse) {
                val loginDTO = response.loginDTO
                // If either part is missing, the cache is left as it was.
                if (loginDTO != null && loginDTO.welteRa != null && loginDTO.organization != null) {
                    DeviceControlsCache.save(loginDTO.organization, loginDTO.welteRa)
                }
            }
        }

        return response
    }
}
