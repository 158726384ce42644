/*
 * Stores the organization's tour list from a server response in the tracking repository and
 * triggers a tour refresh, then returns the response unchanged.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.TourListResponse
import cc.zenbefen.service.ZenbefenService

class OrganizationTourListHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is TourListResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                // Unlike the device tour handler, this uses no target id, so the list is stored
                // for the whole organization.
                communicationService.trackingRepository.putOrganizationTours(objectBody)
                communicationService.refreshTour()
            }
        }
        return response
    }
}
