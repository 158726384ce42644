/*
 * Passes every server response through unchanged, copying a blueprint list response's body into
 * the service's dashboard repository on the way.
 */
package blueprint.handler

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.blueprints.BlueprintListResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor

class BlueprintListInterceptor : TransportInterceptor {

    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        if (response is BlueprintListResponse) {
            // A null body leaves the stored blueprints as they were.
            response.objectBody?.let {
                communicationService.dashboardRepository.blueprints = it
            }
        }
        return response
    }
}
