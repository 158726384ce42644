/*
 * Records the tour list that the server returns for one device, then asks the service to refresh
 * its tour state. Responses of other types, or with no body, pass through untouched.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.TourListResponse
import cc.zenbefen.service.ZenbefenService

class DeviceTourListHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is TourListResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                val targetId = response.targetId
                communicationService.trackingRepository.putDeviceTours(targetId, objectBody)
                // The refresh runs only after putDeviceTours, so it sees the newly stored tours.
                communicationService.refreshTour()
            }
        }
        return response
    }
}
