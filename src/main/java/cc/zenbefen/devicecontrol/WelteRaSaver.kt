/*
 * Saves the body of each WelteRaResponse to DeviceControlsCache under the account's current
 * organization; every response passes through unchanged.
 */
package cc.zenbefen.devicecontrol

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor

internal class WelteRaSaver : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is WelteRaResponse) {
            val welteRa = response.objectBody
            if (welteRa != null) {
                val organization = communicationService.accountRepository.organization
                // With no organization known, the received data is not cached.
                if (organization != null) {
                    DeviceControlsCache.save(organization, welteRa)
                }
            }
        }

        return response
    }
}
