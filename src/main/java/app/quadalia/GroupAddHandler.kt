package app.quadalia

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.widget.GroupResponse
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.service.ZenbefenService

/**
 * If group was added successfully, add a copy of it to the local tiles.
 * If the response carries no group, fetch fresh tiles.
 */
internal class GroupAddHandler : TransportInterceptor {
    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        if (response.isSuccess && response is GroupResponse) {
            // A success response without a group cannot be added locally, so the whole tile set is
            // requested again.
            val group = response.group ?: run {
                communicationService.sendAction(GetWelteRaAction(false))
                return response
            }
            val tiles = communicationService.dashboardRepository.welteRa
            // If tiles are not loaded yet, nothing is added.
            tiles?.addGroup(Group(group))
        }
        return response
    }
}
