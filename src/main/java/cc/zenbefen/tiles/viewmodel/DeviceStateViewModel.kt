/*
 * Keeps one device's state and display data in LiveData backed by SavedStateHandle, so both
 * survive process recreation. Server events registered in init update these values, but only for
 * responses whose deviceId matches the one given to setDeviceId. Until then the id is 0.
 * refreshState rebuilds both values from the dashboard and account repositories. After onCleared
 * drops the repositories, it yields an empty name and an Offline state. Once the state is
 * Unshared, status-change events are ignored.
 */
package cc.zenbefen.tiles.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse
import cc.zenbefen.client.protocol.response.widget.DeviceDashboardResponse
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import app.protocol.ServerEventListener
import app.device.model.DeviceFeatures
import app.device.model.TimelineDeviceTab
import app.misc.hasPermission
import device.state.DeviceData
import device.state.DeviceState

class DeviceStateViewModel(
    stateHandle: SavedStateHandle,
    private val deviceFeatures: DeviceFeatures,
    private var dashboardRepository: DashboardRepository?,
    private var accountRepository: AccountRepository?,
    private var responseRouter: ServerEventListener?
) : ViewModel() {

    /**
     * The state starts as DeviceState.Unknown when nothing was saved; the data has no initial
     * value, so it is null until the first refresh or event.
     */
    private val stateLiveData: MutableLiveData<DeviceState> =
        stateHandle.getLiveData(STATE_KEY, DeviceState.Unknown)
    private val dataLiveData: MutableLiveData<DeviceData> = stateHandle.getLiveData(DATA_KEY)
    private var deviceId = 0

    init {
        responseRouter?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
            if (it.isSuccess) {
                refreshState()
            }
        }

        // Applies live status changes for this device, choosing Online, Offline or CustomState
        // from the new lifecycle status. A response without a status is dropped.
        responseRouter?.onEventWithArray(this, shortArrayOf(Action.DEVICE_CHANGE_STATUS)) {
            if (stateLiveData.value == DeviceState.Unshared) {
                return@onEventWithArray
            }
            when (it) {
                is DeviceLifecycleStatusChangeResponse -> {
                    if (it.deviceId == deviceId) {
                        val lifecycleStatus = it.lifecycleStatus ?: return@onEventWithArray

                        when {
                            lifecycleStatus.isOnline -> {
                                if (stateLiveData.value is DeviceState.Online) {
                                    stateLiveData.value = DeviceState.Online(lifecycleStatus)
                                } else {
                                    stateLiveData.value = DeviceState.Online(lifecycleStatus)
                                }
                            }
                            lifecycleStatus.isOffline -> {
                                if (stateLiveData.value is DeviceState.Offline) {
                                    stateLiveData.value = DeviceState.Offline(lifecycleStatus)
                                } else {
                                    stateLiveData.value = DeviceState.Offline(lifecycleStatus)
                                }
                            }
                            else -> {
                                stateLiveData.value = DeviceState.CustomState(lifecycleStatus)
                            }
                        }

                        val oldData = dataLiveData.value
                        // The data is rebuilt only if it already exists and the status actually
                        // changed. It gets a copy of the status, not the response's own instance.
                        if (oldData != null && oldData.lifecycleStatus != it.lifecycleStatus) {
                            val lifecycleStatus: LifecycleStatus = it.lifecycleStatus
                            dataLiveData.value = 
                                oldData.copy(lifecycleStatus = lifecycleStatus.copy())
                            
                        }
                    }
                }
            }
        }

        // Marks the device Unshared only for a successful response that says this device is no
        // longer shared.
        responseRouter?.onEventWithArray(this, shortArrayOf(Action.MOBILE_DEVICE_SHARE_NOTIFICATION)) {
            when (it.isSuccess) {
                true -> when (it) {
                    is DeleteShareNotificationResponse -> when {
                        it.isShared.not() && it.deviceId == deviceId -> {
                            stateLiveData.value = DeviceState.Unshared
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        responseRouter?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_DASHBOARD)) {
            when (it) {
                is DeviceDashboardResponse -> {
                    if (it.deviceId == deviceId) {
                        val deviceInfo = it.objectBody?.info
                        // A dashboard response without device info falls back to the values held
                        // in the repositories.
                        if (deviceInfo == null) {
                            refreshState()
                        } else {
                            val lifecycleStatus = deviceInfo.lifecycleStatus
                            dataLiveData.value = 
                                DeviceData(
                                    deviceName = dashboardRepository?.getDeviceName(deviceId)
                                        ?: "",
                                    lifecycleStatus = deviceInfo.lifecycleStatus?.copy(),
                                    timelinePermitted = accountRepository?.role.hasPermission(Permission.VIEW_TIMELINE)
                    && deviceFeatures.deviceInfoTabs.none { it is TimelineDeviceTab }
                                )
                            
                            stateLiveData.value = 
                                when {
                                    lifecycleStatus?.isOnline == true -> DeviceState.Online(lifecycleStatus)
                                    // A missing status counts as Offline here. Anything that is
                                    // neither online nor offline becomes CustomState.
                                    lifecycleStatus?.isOffline == true || lifecycleStatus == null -> DeviceState.Offline(lifecycleStatus)
                                    else -> DeviceState.CustomState(lifecycleStatus)
                                }
                            
                        }
                    }
                }
            }
        }

        // A successful tiles fetch or login reloads the state from the repositories.
        responseRouter?.onEventWithArray(this, shortArrayOf(Action.GET_TILES, Action.LOGIN)) {
            if (it.isSuccess) {
                refreshState()
            }
        }
    }

    /**
     * Passes this view model to the router's onEvent, then drops the router and repositories it
     * was holding.
     */
    override fun onCleared() {
        super.onCleared()
        responseRouter?.onEvent(this)
        responseRouter = null
        dashboardRepository = null
        accountRepository = null
    }

    fun getData(): LiveData<DeviceData> {
        return dataLiveData
    }

    fun getState(): LiveData<DeviceState> {
        return stateLiveData
    }

    /**
     * Must be called before the events can match this device; it also loads the current values
     * right away.
     */
    fun setDeviceId(deviceId: Int) {
        this.deviceId = deviceId
        refreshState()
    }

    /**
     * Always replaces both values, even when the repositories are gone. Unlike the dashboard
     * handler, any status that is not online, including null, maps to Offline and never to
     * CustomState.
     */
    fun refreshState() {
        val lifecycleStatus = dashboardRepository?.getDeviceLifecycleStatus(deviceId)
        dataLiveData.value = 
            DeviceData(
                deviceName = dashboardRepository?.getDeviceName(deviceId) ?: "",
                lifecycleStatus = lifecycleStatus?.copy(),
                timelinePermitted = accountRepository?.role.hasPermission(Permission.VIEW_TIMELINE)
                    && deviceFeatures.deviceInfoTabs.none { it is TimelineDeviceTab }
            )
        
        stateLiveData.value = 
            when (lifecycleStatus?.isOnline) {
                true -> DeviceState.Online(lifecycleStatus)
                else -> DeviceState.Offline(lifecycleStatus)
            }
        
    }

    /**
     * Keys under which the state and data LiveData are saved in the SavedStateHandle.
     */
    companion object {
        const val STATE_KEY = "state"
        const val DATA_KEY = "data"
    }
}
