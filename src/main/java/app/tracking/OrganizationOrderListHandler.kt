/*
 * Collects order lists from server responses into the repository's organization-wide order
 * collection.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.OrderListResponse
import cc.zenbefen.service.ZenbefenService

class OrganizationOrderListHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is OrderListResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                // addAll appends rather than replaces, so a list received twice adds its orders
                // again unless organizationOrders itself rejects duplicates. A null body adds
                // nothing.
                communicationService.trackingRepository.organizationOrders.addAll(objectBody)
            }
        }
        return response
    }
}
