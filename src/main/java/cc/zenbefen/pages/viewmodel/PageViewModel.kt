/*
 * Holds the title and tab flag of one dashboard page, plus a sharing state, in saved-state
 * LiveData, and refreshes them when server events arrive. Callers are expected to call setPage
 * first: until then deviceId and pageId are 0 and pageType is WIDGET, so events are matched
 * against those defaults. publishState looks the page up through the repository's tile template
 * and dashboard, and it emits an empty name and false whenever a lookup returns null. The
 * listeners are registered in init under this view model, and onCleared passes it to onEvent and
 * drops both references.
 */
package cc.zenbefen.pages.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse
import cc.zenbefen.client.protocol.response.page.PageDashboardResponse
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.DashboardRepository
import sharing.page.PageData
import sharing.page.SharingState

internal class PageViewModel(stateHandle: SavedStateHandle, dashboardRepository: DashboardRepository?, protocolClient: ServerEventListener?) : ViewModel() {
    /**
     * The state is saved under "state" and starts as Shared; the shown code only ever moves it to
     * Unshared and never back.
     */
    private val stateLiveData: MutableLiveData<SharingState?> = stateHandle.getLiveData("state", SharingState.Shared)
    private val dataLiveData: MutableLiveData<PageData?> = stateHandle.getLiveData<PageData?>("data")
    private var deviceId = 0
    private var pageId = 0
    private var pageType: PageType = PageType.WIDGET
    private var dashboardRepository: DashboardRepository? = null
    private var protocolClient: ServerEventListener? = null

    init {
        this.dashboardRepository = dashboardRepository
        this.protocolClient = protocolClient
        if (protocolClient != null) {
            // sharing removed for a device
            protocolClient.onEventWithArray(this, shortArrayOf(Action.MOBILE_DEVICE_SHARE_NOTIFICATION)) { event: ServerResponse ->
                if (event.isSuccess && event is DeleteShareNotificationResponse) {
                    // Only an unshare notice for the device being shown counts: a share notice, or
                    // one for another device id, leaves the state as it is. Because deviceId is
                    // read when the event arrives, a later setPage changes which events match.
                    if (!event.isShared && event.deviceId == deviceId) {
                        stateLiveData.value = SharingState.Unshared
                    }
                }
            }
            // page dashboard update
            protocolClient.onEventWithArray(this, shortArrayOf(Action.GET_PAGE_DASHBOARD)) { event: ServerResponse ->
                if (event is PageDashboardResponse) {
                    // All three keys must match, so an update for device 5 page 2 is ignored while
                    // device 5 page 3 is shown.
                    if (event.deviceId == deviceId && event.pageId == pageId && event.pageType == pageType) {
                        publishState()
                    }
                }
            }
            // Any successful tiles or login response republishes, whichever device or page it
            // concerns.
            protocolClient.onEventWithArray(this, shortArrayOf(Action.GET_TILES, Action.LOGIN)) { event: ServerResponse ->
                if (event.isSuccess) {
                    publishState()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (protocolClient != null) {
            protocolClient!!.onEvent(this)
        }
        // Once both references are null, publishState can still run, but it emits only the
        // defaults.
        protocolClient = null
        dashboardRepository = null
    }

    fun getData(): LiveData<PageData?> {
        return dataLiveData
    }

    fun getState(): LiveData<SharingState?> {
        return stateLiveData
    }

    fun setPage(deviceId: Int, pageId: Int, pageType: PageType) {
        this.deviceId = deviceId
        this.pageId = pageId
        this.pageType = pageType
        publishState()
    }

    private fun getPage(): Page? {
        if (dashboardRepository != null) {
            val welteRa: WelteRa? = dashboardRepository!!.welteRa
            if (welteRa != null) {
                val deviceTile: TileTemplate? = welteRa.getTileTemplateByDeviceId(deviceId)
                if (deviceTile != null) {
                    return deviceTile.getPage(pageType, pageId)
                }
            }
        }

        return null
    }

    fun publishState() {
        // If the page is found as "Lights" and its dashboard has tabs, this emits
        // PageData("Lights", true); a missing repository, tile template or dashboard gives "" and
        // false. LiveData.setValue must be called on the main thread.
        dataLiveData.setValue(PageData(getPage()?.name ?: "", dashboardRepository?.getDevicePagesDashboard(deviceId, pageId, pageType)?.containsTabs() ?: false))
    }
}
