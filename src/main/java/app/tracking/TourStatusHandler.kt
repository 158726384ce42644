/*
 * Follows a tour status change. On a successful status response it clears the active tour when the
 * status is not a start, then fetches the affected tour from the server.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.tracking.GetOrganizationTourAction
import cc.zenbefen.client.protocol.response.tracking.TourStatusResponse
import cc.zenbefen.service.ZenbefenService

class TourStatusHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is TourStatusResponse) {
            if (response.isSuccess) {
                // A successful start leaves the active tour untouched here. A failed response
                // triggers neither the reset nor the fetch.
                if (!response.isStart) {
                    communicationService.trackingRepository.setActiveTour(null)
                }
                communicationService.sendAction(GetOrganizationTourAction(response.tourId))
            }
        }
        return response
    }
}
