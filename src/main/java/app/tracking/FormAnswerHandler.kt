/*
 * Saves form answers from a server response into the tracking repository, keyed by the response's
 * order id and device id together.
 */
package app.tracking

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.tracking.FormAnswerResponse
import cc.zenbefen.service.ZenbefenService

class FormAnswerHandler : TransportInterceptor {

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is FormAnswerResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                val formValues = objectBody.formValues
                // Both the body and its formValues must be non-null. If either is missing, nothing
                // is stored and the response is still returned as received.
                if (formValues != null) {
                    communicationService.trackingRepository.putFormValues(response.orderId, response.deviceId, formValues)
                }
            }
        }
        return response
    }
}
