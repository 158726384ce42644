package app.quadalia

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.widget.GroupResponse
import cc.zenbefen.service.ZenbefenService

/**
 * If group was updated successfully, apply the same changes to the local group.
 * If the response carries no group, fetch fresh tiles.
 */
internal class GroupUpdateHandler : TransportInterceptor {
    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        if (response.isSuccess && response is GroupResponse) {
            // A success response without a group cannot be applied locally, so the whole tile set
            // is requested again.
            val group = response.group ?: run {
                communicationService.sendAction(GetWelteRaAction(false))
                return response
            }
            val tiles = communicationService.dashboardRepository.welteRa
            val grp = tiles?.getGroupById(group.id)
            // If no tiles are loaded or the group id is not found locally, nothing changes.
            grp?.copy(group)
        }
        // The response always passes through unchanged, because this handler only has side
        // effects.
        return response
    }
}
