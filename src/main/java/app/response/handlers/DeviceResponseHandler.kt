/*
 * Reacts to any DeviceResponse by storing the carried device, even when the response reports
 * failure. On success, the service requests organization data (only for roles with BILLING
 * permission) followed by GetWelteRaAction(false). The response is returned unchanged.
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

class DeviceResponseHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is DeviceResponse) {
            val device = response.objectBody
            if (device != null) {
                // Always stored with true as the second argument, whereas the provisioning handler
                // passes isProvisioning.
                communicationService.deviceRepository.setDevice(device, true)
            }
            if (response.isSuccess) {
                if (communicationService.accountRepository.role.hasPermission(Permission.BILLING)) {
                    communicationService.sendAction(GetOrganizationAction())
                }
                communicationService.sendAction(GetWelteRaAction(false))
            }
        }
        return response
    }
}
