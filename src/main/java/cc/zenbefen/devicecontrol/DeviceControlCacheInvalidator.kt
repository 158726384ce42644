/*
 * Intercepts transport responses and clears the persisted device controls cache after server
 * action ids 66, 176 and 194, then returns each response unchanged.
 */
package cc.zenbefen.devicecontrol

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor

internal class DeviceControlCacheInvalidator : TransportInterceptor {
	override fun onTransportResponse(
		response: ServerResponse,
		communicationService: ZenbefenService,
	): ServerResponse {

		// The cache is dropped after responses to these server actions
		if (response.actionId.toInt() == 66) {
			if (response.isSuccess) {
				DeviceControlsCache.clear()
			}
		} else if (response.actionId.toInt() == 176) {
			if (response.isSuccess) {
				DeviceControlsCache.clear()
			}
		} else if (response.actionId.toInt() == 194) {
			// Unlike ids 66 and 176, this id clears the cache even when the response failed.
			DeviceControlsCache.clear()
		}

		return response
	}
}
