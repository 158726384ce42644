/*
 * Keeps the paged list of device timeline events for the notifications screen as LiveData state,
 * fetched over the server connection for a 30-day window. refresh and loadMore send timeline
 * requests, and the listener registered in init receives the responses. That listener replaces or
 * extends the list, labels each event with its device name and icon from tiles, and moves the
 * state between loading, no-events, available and error. Tile and login responses re-label events,
 * and login also triggers a refresh. A main-thread handler retries refresh after a delay when a
 * response fails with code 1.
 */
package cc.zenbefen.logevents.notifications.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.repository.DashboardRepository
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.protocol.ServerEventListener

/**
 * Repository and connection are nullable vars so that onCleared can drop them, and every use goes
 * through ?. so later calls do nothing.
 */
class NotificationsViewModel(
    state: SavedStateHandle,
    private var repository: DashboardRepository?,
    private var connection: ServerEventListener?,
) : ViewModel() {

    /**
     * loadMore sets this and any timeline response clears it, so loadMore keeps only one page
     * request in flight; refresh neither checks nor sets it.
     */
    private var loading = false

    /**
     * Both bounds are stored in the SavedStateHandle under these keys and stay null until
     * resetTimeRange runs, so the !! in loadMore assumes an earlier refresh set them.
     */
    private val startTime: MutableLiveData<Long> = state.getLiveData("startTs")
    private val endTime: MutableLiveData<Long> = state.getLiveData("endTs")

    /**
     * The state starts as loading, so the screen shows progress before the first response.
     */
    private val events = MutableLiveData<LogEventListState>(LoadingLogEventListState)
    private val errors = MutableLiveData<String>()

    val eventsData: LiveData<LogEventListState>
        get() = events
    val errorsData: LiveData<String>
        get() = errors


    /**
     * The handler is created on first use and bound to the main looper, so a delayed refresh runs
     * on the main thread, where events.value may be set; messages with other ids are left
     * unhandled.
     */
    private val mainHandler: Lazy<Handler> = lazy {
        Handler(
            Looper.getMainLooper(),
            Handler.Callback { msg ->
                if (msg.what == MSG_ID_REFRESH) {
                    refresh()
                    return@Callback true
                }
                return@Callback false
            },
        )

    }

    init {
        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TILES),
        ) {
            // Tile updates only re-label events already shown and never change the list itself.
            if (it.isSuccess && it is WelteRaResponse) {
                it.objectBody?.let { tiles ->
                    applyTiles(tiles)
                }
            }
        }

        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES),
        ) { serverResponse ->
            if (serverResponse is AllDevicesTimelineResponse && !serverResponse.isForNotifications) {
                loading = false
                if (serverResponse.isSuccess) {
                    // A successful response cancels any retry still pending from an earlier code-1
                    // failure.
                    mainHandler.value.removeMessages(MSG_ID_REFRESH)

                    val newEvents = serverResponse.objectBody
                    // This is null while the state is loading, empty or error, as it is right
                    // after refresh, so the response is then treated as a first page.
                    val currentEvents = (events.value as? AvailableLogEventListState)?.events

                    if (currentEvents == null) {
                        if (newEvents == null || newEvents.isEmpty()) {
                            events.value = NoEventsLogEventListState
                        } else {
                            // set device name for each event
                            repeat(newEvents.size) { i ->
                                val event = newEvents[i]
                                repository?.getTile(event.deviceId)?.let { tile ->
                                    event.deviceName = tile.deviceName
                                    event.deviceIcon = tile.iconName
                                }
                            }

                            newEvents.sort()
                            // Only a page shorter than ALL_LIMIT ends the list: 100 events leave
                            // endReached false, while 37 set it true.
                            events.value = AvailableLogEventListState(
                                newEvents,
                                newEvents.size < ALL_LIMIT,
                            )
                        }
                    } else {
                        if (newEvents == null || newEvents.isEmpty()) {
                            // An empty further page keeps the current list and only marks the end.
                            currentEvents.sort()
                            events.value = AvailableLogEventListState(
                                currentEvents,
                                endReached = true,
                            )
                        } else {
                            // set device name for each event
                            repeat(newEvents.size) { i ->
                                val event = newEvents[i]
                                repository?.getTile(event.deviceId)?.let { tile ->
                                    event.deviceName = tile.deviceName
                                    event.deviceIcon = tile.iconName
                                }
                            }

                            // a positive offset means a further page: append it to the loaded events
                            val allEvents = if (serverResponse.offset > 0) {
                                currentEvents + newEvents
                            } else {
                                // Offset 0 replaces the list even when events are already loaded.
                                newEvents
                            }
                            allEvents.sort()
                            // For example, 100 loaded events plus 40 at offset 100 give 140, and
                            // because 40 < 100 the end is reached.
                            events.value = AvailableLogEventListState(
                                allEvents,
                                newEvents.size < ALL_LIMIT,
                            )
                        }
                    }
                } else {
                    // Code 1 schedules one refresh after REFRESH_DELAY (1100 ms), and the earlier
                    // removal keeps repeated failures from stacking retries.
                    if (serverResponse.code.toInt() == 1) {
                        mainHandler.value.removeMessages(MSG_ID_REFRESH)
                        mainHandler.value.sendEmptyMessageDelayed(
                            MSG_ID_REFRESH,
                            REFRESH_DELAY,
                        )
                    } else {
                        mainHandler.value.removeMessages(MSG_ID_REFRESH)
                        // With no list shown, the failure becomes the screen state; with a list
                        // shown, it goes through errors and the events stay visible.
                        if (events.value !is AvailableLogEventListState) {
                            events.value = ErrorLogEventListState(serverResponse.errorMessage)
                        } else {
                            errors.postValue("")
                            errors.value = serverResponse.errorMessage ?: ""
                        }
                    }
                }
            }
        }

        // After login, tiles from the login payload label the current events, and then the list
        // reloads from offset 0.
        connection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
            if (it is LoginResponse) {
                it.loginDTO?.welteRa?.let { dti ->
                    applyTiles(dti)
                }

                refresh()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // This drops any pending retry, so the handler cannot call refresh after the model is
        // cleared.
        mainHandler.value.removeMessages(MSG_ID_REFRESH)

        connection?.onEvent(this)
        connection = null
        repository = null
    }

    private fun applyTiles(tiles: WelteRa) {
        // Only an available list has events to label, so every other state returns unchanged.
        val eventState = events.value as? AvailableLogEventListState ?: return

        val newEvents = eventState.events

        repeat(newEvents.size) { i ->
            val event = newEvents[i]
            tiles.getTileByDeviceId(event.deviceId)?.let { tile ->
                event.deviceName = tile.deviceName
                event.deviceIcon = tile.iconName
            }
        }
        // The events are changed in place, so the same state object is set again to notify
        // observers.
        events.value = eventState
    }


    private fun resetTimeRange() {
        // startTime is now and endTime lies before it, so the window runs back from the present.
        startTime.value = System.currentTimeMillis()
        // 30 days back
        endTime.value = System.currentTimeMillis() - 2592000000L
    }

    /**
     * Requests the next page at an offset equal to the number of events held, for example 200
     * after two full pages. It does nothing while a request is pending, before a list is
     * available, or once the end is reached.
     */
    fun loadMore() {
        if (loading) {
            return
        }
        val currentState = events.value
        if (currentState is AvailableLogEventListState && !currentState.endReached) {
            loading = true

            connection?.onServerAction(
                GetAllDevicesTimelineAction(
                    currentState.events.size,
                    ALL_LIMIT,
                    startTime.value!!,
                    endTime.value!!,
                    false,
                    false,
                ),
            )
        }
    }

    /**
     * Resets the window, shows loading and requests offset 0, so the response takes the first-page
     * path.
     */
    fun refresh() {
        resetTimeRange()

        events.value = LoadingLogEventListState

        connection?.onServerAction(
            GetAllDevicesTimelineAction(
                0,
                ALL_LIMIT,
                startTime.value!!,
                endTime.value!!,
                false,
                false,
            ),
        )
    }

    companion object {
        /**
         * Page size: a response with fewer events than this ends the list.
         */
        private const val ALL_LIMIT = 100
        private const val REFRESH_DELAY = 1100L
        private const val MSG_ID_REFRESH = 100
    }
}
