/*
 * Keeps the locally held tiles in step with the server after a successful group removal, and
 * passes the response on unchanged.
 */
package app.quadalia

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.GroupResponse
import cc.zenbefen.service.ZenbefenService

/**
 * If group was removed successfully, remove it from the local tiles as well.
 */
internal class GroupRemoveHandler : TransportInterceptor {
    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        // Failed responses and other response types are returned untouched, and a null tiles
        // object skips the removal.
        if (response.isSuccess && response is GroupResponse) {
            val tiles = communicationService.dashboardRepository.welteRa
            tiles?.removeGroup(response.groupId)
        }
        return response
    }
}
