/*
 * Loads the devices referenced by one device reference metafield and publishes them as
 * DeviceReferenceMetaFieldState. loadReferences either uses the devices already on the metafield,
 * or sets a Loading state holding the device and metafield ids and asks the server. The
 * GET_DEVICES_BY_REFERENCE_META_FIELD handler accepts only responses whose ids match the current
 * state, so answers for a field shown earlier are dropped.
 */
package cc.zenbefen.metafields.device.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetDeviceReferenceMetaFieldAction
import cc.zenbefen.client.protocol.response.device.DeviceReferenceMetaFieldResponse
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.repository.AccountRepository
import app.protocol.ServerEventListener
import device.metafield.state.DeviceReferenceMetaFieldState

@Suppress("unused")
class DeviceReferenceMetaFieldViewModel(
    private var accountRepository: AccountRepository?,
    private var apiClient: ServerEventListener?
) : ViewModel() {

    private val referencesData: MutableLiveData<DeviceReferenceMetaFieldState> =
        MutableLiveData(DeviceReferenceMetaFieldState.Loading())

    val referencesLiveData: LiveData<DeviceReferenceMetaFieldState>
        get() = referencesData

    init {
        apiClient?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICES_BY_REFERENCE_META_FIELD)) { response ->
            if (response is DeviceReferenceMetaFieldResponse) {
                val state = referencesData.value
                // Example: after loadReferences(7, field 3), a response for device 7 and field 3
                // becomes Loaded, while one for field 4 is ignored. A missing body gives an empty
                // list.
                if (state != null
                    && response.metaFieldId == state.metaFieldId
                    && response.deviceId == state.deviceId
                ) {
                    referencesData.value =
                        DeviceReferenceMetaFieldState.Loaded(
                            response.deviceId,
                            response.metaFieldId,
                            response.objectBody ?: emptyArray()
                        )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        apiClient?.onEvent(this)
        accountRepository = null
    }

    fun loadReferences(deviceId: Int, metaField: DeviceReferenceMetaField) {
        if (metaField.devices.isNullOrEmpty()) {
            referencesData.value = DeviceReferenceMetaFieldState.Loading(deviceId, metaField.id)
            apiClient?.onServerAction(
                GetDeviceReferenceMetaFieldAction(deviceId, metaField.id)
            )
        } else {
            // The devices are non-null here because isNullOrEmpty returned false, and no request
            // is sent.
            referencesData.value =
                DeviceReferenceMetaFieldState.Loaded(
                    deviceId,
                    metaField.id,
                    metaField.devices!!
                )
        }
    }
}
