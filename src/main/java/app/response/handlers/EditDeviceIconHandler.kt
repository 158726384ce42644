/*
 * On a successful EditDeviceResponse, writes the new icon name and the automation-exclusion flag
 * into the stored device. It then copies the icon name onto the matching tile in both welteRa and
 * welteRaWithWidgets, and feeds a RefreshTileResponse built from it back through the service. The
 * response is returned unchanged.
 */
package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileResponse
import cc.zenbefen.service.ZenbefenService

class EditDeviceIconHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess && response is EditDeviceResponse) {
            val newIconName = response.iconName
            val deviceId = response.deviceId
            communicationService.deviceRepository.updateDevice(deviceId) {
                it.iconName = newIconName
                it.setExcludeFromAutomations(response.isExcludeFromAutomations)
            }
            // The ?. chain skips the assignment when the repository holds no welteRa or no tile
            // for this device id; the two collections are updated independently of each other.
            communicationService.dashboardRepository.welteRa
                ?.getTileByDeviceId(deviceId)
                ?.iconName = newIconName

            communicationService.dashboardRepository.welteRaWithWidgets
                ?.getTileByDeviceId(deviceId)
                ?.iconName = newIconName

            val refreshTileResponse = RefreshTileResponse.obtainDeviceNameUpdate(0, deviceId, newIconName)
            communicationService.handleLocalResponse(refreshTileResponse)
        }
        return response
    }
}
