/*
 * Shows a device's icon, together with the icon of its dashboard template, as
 * DeviceIconMetaFieldState and sends icon edits to the server. loadDevice picks the device id and
 * fills the state from DeviceRepository when it can. Otherwise it shows the dashboard icon and
 * asks the server for the device. GET_DEVICE and EDIT_DEVICE responses for the current id go
 * through applyDevice, which also records the device's automation-exclusion flag so that
 * changeIcon can resend it unchanged.
 */
package cc.zenbefen.metafields.device.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.EditDeviceAction
import cc.zenbefen.client.protocol.action.device.GetDeviceAction
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository
import app.protocol.ServerEventListener
import device.metafield.state.DeviceIconMetaFieldState

@Suppress("unused")
class DeviceNameMetaFieldViewModel(
    private var dashboardRepository: DashboardRepository?,
    private var deviceRepository: DeviceRepository?,
    private var apiClient: ServerEventListener?
) : ViewModel() {

    /**
     * Stays -1 until loadDevice runs, and the response handlers compare each device's id with it.
     */
    private var deviceId = -1

    private val iconData: MutableLiveData<DeviceIconMetaFieldState> =
        MutableLiveData(DeviceIconMetaFieldState.Empty)

    private val excludeLiveData = MutableLiveData<Boolean>()

    val iconLiveData: LiveData<DeviceIconMetaFieldState>
        get() = iconData

    init {
        apiClient?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE)) { response ->
            if (response is DeviceResponse) {
                response.objectBody?.takeIf { it.id == deviceId }?.let(::applyDevice)
            }
        }
        apiClient?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE)) { response ->
            if (response is DeviceResponse) {
                response.objectBody?.takeIf { it.id == deviceId }?.let(::applyDevice)
            }
        }
    }

    private fun applyDevice(device: Device) {
        excludeLiveData.value = device.isExcludeFromAutomations
        iconData.value =
            DeviceIconMetaFieldState.Loaded(
                device.iconName,
                dashboardRepository?.welteRa?.getTemplateByDeviceId(device.id)?.iconName
            )
    }

    override fun onCleared() {
        super.onCleared()
        apiClient?.onEvent(this)
        dashboardRepository = null
        deviceRepository = null
    }

    fun loadDevice(deviceId: Int) {
        // A repeat call for the same id is skipped once the state is Loaded. The fallback branch
        // also sets Loaded, so calling loadDevice(5) twice sends one GetDeviceAction, and the
        // refreshed data arrives through the GET_DEVICE handler.
        if (deviceId != this.deviceId || iconData.value !is DeviceIconMetaFieldState.Loaded) {
            this.deviceId = deviceId
            deviceRepository?.getDevice(deviceId)?.let {
                applyDevice(it)
            } ?: run {
                iconData.value =
                    DeviceIconMetaFieldState.Loaded(
                        dashboardRepository?.getDeviceIcon(deviceId),
                        dashboardRepository?.welteRa?.getTemplateByDeviceId(deviceId)?.iconName
                    )

                apiClient?.onServerAction(GetDeviceAction(deviceId, false))
            }
        }
    }

    fun changeIcon(deviceId: Int, icon: String) {
        // Nothing is sent when the new icon equals the one shown, and the exclusion flag defaults
        // to false if no device has been applied yet.
        val deviceIcon = (iconData.value as? DeviceIconMetaFieldState.Loaded)?.deviceIcon
        if (deviceIcon != icon) {
            apiClient?.onServerAction(
                EditDeviceAction(
                    deviceId,
                    icon,
                    excludeLiveData.value ?: false
                )
            )
        }
    }
}
