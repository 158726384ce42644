/*
 * Handles only DeviceResponse objects whose actionId is 50, storing the carried device with
 * isProvisioning as the flag. For a successful provisioning response, it also requests
 * organization data (BILLING roles only) and GetWelteRaAction(false). The response is returned
 * unchanged.
 */
package app.response.handlers

import app.misc.hasPermission
import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.service.ZenbefenService

class ProvisioningResponseHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is DeviceResponse && response.actionId.toInt() == 50) {
            val device = response.objectBody
            if (device != null) {
                communicationService.deviceRepository.setDevice(device, response.isProvisioning)
            }
            // Both isSuccess and isProvisioning must hold, so a successful non-provisioning
            // response stores the device but sends nothing.
            if (response.isSuccess && response.isProvisioning) {
                if (communicationService.accountRepository.role.hasPermission(Permission.BILLING)) {
                    communicationService.sendAction(GetOrganizationAction())
                }
                communicationService.sendAction(GetWelteRaAction(false))
            }
        }
        return response
    }
}
