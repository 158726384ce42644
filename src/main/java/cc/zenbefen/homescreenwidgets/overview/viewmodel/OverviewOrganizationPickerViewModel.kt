/*
 * Tracks the signed-in organization and publishes an OverviewState for it through LiveData kept in
 * the SavedStateHandle. Server listeners drive the state: a login response yields Loaded or Error,
 * and an organization response clears the cached counts and events, emits Changing and requests
 * tiles and a 30-day timeline. Those two replies can arrive in either order, and each one calls
 * publishIfReady, which emits Changed only once all four parts are present.
 */
package cc.zenbefen.homescreenwidgets.overview.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.homescreenwidgets.overview.model.OverviewState
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.model.core.enums.Status
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.repository.AccountRepository
import app.prefs.UserPreferences
import app.protocol.ServerEventListener

class OverviewOrganizationPickerViewModel(
    stateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private var serverConnection: ServerEventListener?,
) : ViewModel() {

    /**
     * Stored under "state" in the saved state, so a recreated ViewModel keeps its last value;
     * Loading is used when nothing is stored.
     */
    private val state = stateHandle.getLiveData<OverviewState>("state", OverviewState.Loading)

    private var organization: Organization? = null
    /**
     * -1 marks a count not yet received; publishIfReady waits until both are 0 or more.
     */
    private var onlineCount = -1
    private var offlineCount = -1
    private var timelineEvents: ArrayList<LogEvent>? = null

    init {
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response is LoginResponse) {
                val loginDTO = response.loginDTO
                state.value = if (loginDTO == null) {
                    OverviewState.Error(response.errorMessage)
                } else {
                    OverviewState.Loaded(loginDTO.organization.clone())
                }
            }
        }

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) { response ->
            if (response is OrganizationResponse) {
                val data = response.objectBody
                if (data == null) {
                    state.value = OverviewState.Error(response.errorMessage)
                } else {
                    organization = data.clone()
                    // Reset so that a Changed built from the previous organization's tiles or
                    // events cannot be published before the new replies arrive.
                    onlineCount = -1
                    offlineCount = -1
                    timelineEvents = null
                    state.value = OverviewState.Changing(data.clone())

                    serverConnection?.onServerAction(
                        GetWelteRaAction(false),
                    )
                    // Asks for the first 100 events between now and 30 days earlier: 86400 × 30 ×
                    // 1000 = 2,592,000,000 ms before the current time.
                    serverConnection?.onServerAction(
                        GetAllDevicesTimelineAction(
                            0,
                            100,
                            System.currentTimeMillis(),
                            System.currentTimeMillis() - (86400L * 30 * 1000),
                            false,
                            false,
                        ),
                    )
                }
            }
        }

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { response ->
            if (response is WelteRaResponse) {
                // Tiles with any other status fall in neither count; for example ONLINE, OFFLINE,
                // ONLINE gives 2 and 1. A missing body gives 0 for both, which still counts as
                // received.
                onlineCount = response.objectBody?.tiles?.count { tile -> tile.status == Status.ONLINE } ?: 0
                offlineCount = response.objectBody?.tiles?.count { tile -> tile.status == Status.OFFLINE } ?: 0
                publishIfReady()
            }
        }

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES)) { response ->
            if (response is AllDevicesTimelineResponse) {
                // A missing body becomes an empty list, so publishIfReady still sees the timeline
                // as received.
                timelineEvents = response.objectBody?.let { ArrayList(it.toList()) } ?: ArrayList()
                publishIfReady()
            }
        }

        resolveInitialState()
    }

    private fun publishIfReady() {
        val org = organization
        val events = timelineEvents
        // Once all parts are set, a later tiles or timeline reply publishes again with its new
        // part, until the next organization response resets them.
        if (org == null || onlineCount < 0 || offlineCount < 0 || events == null) return

        state.value = OverviewState.Changed(
            org,
            onlineCount,
            offlineCount,
            events,
        )
    }

    override fun onCleared() {
        super.onCleared()
        serverConnection?.onEvent(this)
        // With the reference null, any later serverConnection call here does nothing.
        serverConnection = null
        organization = null
        timelineEvents = null
    }

    fun getState(): LiveData<OverviewState> {
        return state
    }

    fun resolveInitialState() {
        val organization = accountRepository?.organization
        // Not-logged-in wins over any organization the repository still holds; a logged-in user
        // with no organization stays Loading until a login or organization response arrives.
        state.value = if (UserPreferences.getInstance().user.isNotLogged()) {
            OverviewState.NotAuthenticated
        } else {
            if (organization == null) {
                OverviewState.Loading
            } else {
                OverviewState.Loaded(organization.clone())
            }
        }
    }

    companion object
}
