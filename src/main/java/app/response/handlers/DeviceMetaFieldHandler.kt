/*
 * Applies a successful single meta-field update to the stored device. When the new field is a
 * DeviceNameMetaField, it also writes the name to the dashboard repository and feeds a locally
 * built RefreshTileResponse back through the service. The response is always returned unchanged.
 */
package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileResponse
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField
import cc.zenbefen.service.ZenbefenService

class DeviceMetaFieldHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess && response is DeviceMetaFieldResponse) {
            // The name propagation runs inside the updateDevice callback, so it happens only when
            // that callback is invoked.
            communicationService.deviceRepository.updateDevice(response.deviceId) { device ->
                val metaField = device.getMetaField(response.metaFieldId)
                val newMetaField = response.metaField
                // A null metaField in the response skips both the copy and the name propagation.
                if (newMetaField != null) {
                    metaField?.copy(newMetaField)
                    if (newMetaField is DeviceNameMetaField) {
                        // orEmpty turns a null name value into an empty string, both here and in
                        // the tile refresh below.
                        communicationService.dashboardRepository.setDeviceName(
                            response.deviceId,
                            newMetaField.value.orEmpty(),
                        )
                        val refreshTileResponse =
                            RefreshTileResponse.obtainDeviceNameUpdate(0, response.deviceId, newMetaField.value.orEmpty())
                        communicationService.handleLocalResponse(refreshTileResponse)
                    }
                }
            }
        }
        return response
    }
}
