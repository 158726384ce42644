/*
 * Caches any automation template list it sees in transport responses into the service's
 * repository, and always returns the response it was given.
 */
package app.automation2

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.automation.AutomationTemplateListResponse
import cc.zenbefen.service.ZenbefenService

class AutomationTemplateHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is AutomationTemplateListResponse) {
            // A null body leaves the templates already stored in place rather than clearing them.
            response.objectBody?.let {
                communicationService.automationRepository.automationTemplates = it
            }
        }
        return response
    }
}
