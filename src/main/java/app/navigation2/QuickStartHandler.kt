/*
 * Tracks a device created during quick start until it is first seen online, and sends analytics
 * events for both steps. It inspects server responses for four registered action ids. A successful
 * device-creation response stores the new device id in memory and in user preferences. Later
 * responses that report tile or device status are checked for that id; once the device shows as
 * online, an event fires and the id is cleared in both places, so the online event is reported
 * once per tracked device. Every response is returned unchanged.
 */
package app.navigation2

import app.transport.ActionHandlerRegistry
import app.transport.TransportInterceptor
import app.prefs.UserPreferences
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.enums.Status
import cc.zenbefen.service.ZenbefenService

class QuickStartHandler : TransportInterceptor {

    /**
     * Read from preferences at construction, so a device still waiting for its online event is
     * tracked again after a restart.
     */
    private var lastFteDeviceId: Int? = getLastFteDeviceId()

    /**
     * Registers for exactly the action ids that onTransportResponse inspects.
     */
    fun register(handlerFactory: ActionHandlerRegistry) {
        handlerFactory.register(106, this)
        handlerFactory.register(2, this)
        handlerFactory.register(56, this)
        handlerFactory.register(88, this)
    }

    override fun onBeforeTransport(action: ServerAction, service: ZenbefenService): Boolean {
        return super.onBeforeTransport(action, service)
    }

    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService
    ): ServerResponse {
        // On device creation, a new id replaces any device still being tracked. The creation event
        // is sent on success even when the body has no id.
        if (response.actionId.toInt() == 106) {
            if (response.isSuccess) {
                if (response is DeviceResponse) {
                    response.objectBody?.id?.let { id ->
                        lastFteDeviceId = id
                        saveLastFteDeviceId(id)
                    }
                }
                communicationService.app.analyticsHandler.trackSimpleEvent("bl_quick_start_device_create")
            }
            return response
        }

        // With no device tracked, the status checks below are skipped.
        if (lastFteDeviceId == null) {
            return response
        }

        if (response.actionId.toInt() == 56) {
            if (lastFteDeviceId != null && response is WelteRaResponse) {
                // Both the in-memory id and the persisted value are cleared on a match.
                response.objectBody?.getTileByDeviceId(lastFteDeviceId!!)?.let { tile ->
                    if (tile.status == Status.ONLINE) {
                        communicationService.app.analyticsHandler.trackSimpleEvent("bl_quick_start_device_online")

                        // Only targeting once per FTE
                        lastFteDeviceId = null
                        saveLastFteDeviceId(DEFAULT_VALUE)
                    }
                }
            }
        } else if (response.actionId.toInt() == 2) {
            // Same online check as above, but the tile list comes from the login payload.
            if (lastFteDeviceId != null && response is LoginResponse) {
                response.loginDTO?.welteRa?.getTileByDeviceId(lastFteDeviceId!!)?.let { tile ->
                    if (tile.status == Status.ONLINE) {
                        communicationService.app.analyticsHandler.trackSimpleEvent("bl_quick_start_device_online")

                        // Only targeting once per FTE
                        lastFteDeviceId = null
                        saveLastFteDeviceId(DEFAULT_VALUE)
                    }
                }
            }
        } else if (response.actionId.toInt() == 88) {
            if (response is DeviceLifecycleStatusChangeResponse) {
                val deviceId = response.deviceId
                // A status-change response names its device directly, so no tile lookup is needed.
                if (deviceId == lastFteDeviceId && response.isOnline) {
                    communicationService.app.analyticsHandler.trackSimpleEvent("bl_quick_start_device_online")
                    lastFteDeviceId = null
                    saveLastFteDeviceId(DEFAULT_VALUE)
                }
            }
        }

        return response
    }

    companion object {
        /**
         * Stored when nothing is tracked and read back as null; a real device id of -1 would
         * therefore read as untracked after a restart.
         */
        private const val DEFAULT_VALUE = -1

        private fun getLastFteDeviceId(): Int? {
            val result = readLastFteDeviceId()
            return if (result == DEFAULT_VALUE) null else result
        }

        private fun saveLastFteDeviceId(id: Int) {
            writeLastFteDeviceId(id)
        }

        private fun readLastFteDeviceId(): Int {
            return UserPreferences.getInstance().getInt("LAST_FTE_DEVICE_ID", DEFAULT_VALUE)
        }

        private fun writeLastFteDeviceId(id: Int) {
            UserPreferences.getInstance().putInt2("LAST_FTE_DEVICE_ID", id)
        }
    }
}
