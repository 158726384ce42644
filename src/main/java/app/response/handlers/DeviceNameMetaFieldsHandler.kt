/*
 * Handles a successful bulk meta-field response. The whole list is first copied into the stored
 * device. Then the first DeviceNameMetaField, if any, supplies the device name, which is written
 * to the dashboard repository and announced through a locally handled RefreshTileResponse. The
 * response is returned unchanged.
 */
package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldsResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileResponse
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField
import cc.zenbefen.service.ZenbefenService

class DeviceNameMetaFieldsHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess && response is DeviceMetaFieldsResponse) {
            val metaFields = response.metaFields
            // A null list skips both the device update and the name propagation.
            if (metaFields != null) {
                communicationService.deviceRepository.updateDevice(response.deviceId) {
                    it.copy(metaFields)
                }

                //update name
                val deviceNameMetaField = metaFields.find { metaField -> metaField is DeviceNameMetaField }
                // If no name field is found, or its value is null, name stays null and the
                // dashboard and tiles are left alone; unlike the single-field handler, there is no
                // empty-string fallback.
                val name = (deviceNameMetaField as? AbstractTextMetaField)?.value
                if (name != null) {
                    communicationService.dashboardRepository.setDeviceName(
                        response.deviceId,
                        name,
                    )
                    val refreshTileResponse = RefreshTileResponse.obtainDeviceNameUpdate(0, response.deviceId, name)
                    communicationService.handleLocalResponse(refreshTileResponse)
                }
            }
        }
        return response
    }
}
