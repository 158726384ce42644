/*
 * Intercepts server responses and, when a successful DeleteShareNotificationResponse arrives,
 * sends GetWelteRaAction(false) through the service; every response, matching or not, is returned
 * unchanged.
 */
package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse
import cc.zenbefen.service.ZenbefenService

class DeleteShareNotificationHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        // Both the type check and isSuccess must hold, so a failed deletion triggers no request.
        if (response is DeleteShareNotificationResponse && response.isSuccess) {
            communicationService.sendAction(GetWelteRaAction(false))
        }
        return response
    }
}
