/*
 * Stores a device's order list from server responses in the tracking repository and passes every
 * response on unchanged.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.OrderListResponse
import cc.zenbefen.service.ZenbefenService

class DeviceOrderListHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is OrderListResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                val targetId = response.targetId
                // The target id is converted with toInt() before it keys deviceOrders. A response
                // whose body is null leaves any stored list as it is.
                communicationService.trackingRepository.deviceOrders.put(targetId.toInt(), objectBody)
            }
        }
        return response
    }
}
