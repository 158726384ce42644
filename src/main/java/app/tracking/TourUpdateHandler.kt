/*
 * Applies a single updated tour from a server response to the tracking repository and then
 * refreshes tour state. Responses of other types pass through.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.TourResponse
import cc.zenbefen.service.ZenbefenService

class TourUpdateHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is TourResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                // updateTour runs before refreshTour so the refresh works on the updated tour. A
                // null body skips both.
                communicationService.trackingRepository.updateTour(objectBody)
                communicationService.refreshTour()
            }
        }
        return response
    }
}
