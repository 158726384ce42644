/*
 * Triggers follow-up requests after any successful response, whatever its type: organization data
 * when the account role has BILLING permission, then GetWelteRaAction(false) in every case. The
 * response is returned unchanged.
 */
package app.response.handlers

import app.misc.hasPermission
import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.service.ZenbefenService

class SuccessResponseHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess) {
            // The role is checked on every successful response, and the organization request is
            // sent before the GetWelteRaAction one.
            if (communicationService.accountRepository.role.hasPermission(Permission.BILLING)) {
                communicationService.sendAction(GetOrganizationAction())
            }

            communicationService.sendAction(GetWelteRaAction(false))
        }
        return response
    }
}
