/*
 * Handles a driver-mark response by writing the returned tour into the tracking repository and
 * then requesting that tour again from the server by its id.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.tracking.GetOrganizationTourAction
import cc.zenbefen.client.protocol.response.tracking.DriverMarkResponse
import cc.zenbefen.service.ZenbefenService

class DriverMarkHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is DriverMarkResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                communicationService.trackingRepository.updateTour(objectBody)
                // The follow-up request goes out after the local update, so the repository already
                // holds the marked tour before the server's copy comes back. Nothing here waits
                // for that reply.
                communicationService.sendAction(GetOrganizationTourAction(objectBody.id))
            }
        }
        return response
    }
}
