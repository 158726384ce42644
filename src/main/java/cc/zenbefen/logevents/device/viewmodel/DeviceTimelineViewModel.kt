/*
 * Loads a device's log-event timeline from a server client, page by page, and exposes it as
 * LiveData. loadMore and reload send GetDeviceTimelineAction requests. The listeners registered in
 * init receive the replies, merge pages into timelineState, retry on error code 1 through a
 * main-thread Handler, and keep paging until a selected event appears. LOG_EVENT pushes for the
 * current device go to updatedEvent, and a successful resolve triggers a reload.
 */
package cc.zenbefen.logevents.device.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.AbstractErrorServerResponse
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetDeviceTimelineAction
import cc.zenbefen.client.protocol.response.device.DeviceTimelineResponse
import cc.zenbefen.client.protocol.response.device.LogEventResponse
import cc.zenbefen.model.core.device.LogEvent
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.LogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.protocol.ServerEventListener

class DeviceTimelineViewModel(state: SavedStateHandle, private var client: ServerEventListener?) : ViewModel() {

    /**
     * Both bounds are kept in SavedStateHandle, where the initial value applies only when the key
     * is absent. endTs starts 360 days (31,104,000,000 ms) before startTs.
     */
    private val startTs = state.getLiveData("startTs", System.currentTimeMillis())
    private val endTs = state.getLiveData("endTs", System.currentTimeMillis() - 360 * 24 * 3600000L)

    /**
     * Only loadMore sets this flag, and every timeline reply clears it. It blocks a second page
     * request while one is pending.
     */
    private var loading = false

    private val timelineState = MutableLiveData<LogEventListState>(LoadingLogEventListState)
    private val errorMessage = MutableLiveData<String>()

    val timelineStateData: LiveData<LogEventListState>
        get() = timelineState
    val errorMessageData: LiveData<String>
        get() = errorMessage

    val deviceIdData = state.getLiveData<Int>("deviceId")
    val allowControlData = MutableLiveData<Boolean>()
    /**
     * While this is set, a full page that lacks this event makes the reply handler ask for the
     * next page.
     */
    val selectedEvent = MutableLiveData<LogEvent>()

    val updatedEvent = MutableLiveData<LogEvent>()

    val resolveEventData = state.getLiveData<LogEvent>("resolveEvent")
    val commentData = state.getLiveData<String>("comment")

    /**
     * Created on first use on the main looper. It consumes only MSG_RELOAD and returns false for
     * any other message.
     */
    private val handler by lazy {
        val looper = Looper.getMainLooper()
        Handler(looper) { msg ->
            if (msg.what == MSG_RELOAD) {
                if (timelineState.value is AvailableLogEventListState) {
                    loadMore()
                } else {
                    reload()
                }
                return@Handler true
            }
            false
        }
    }

    init {
        // Handles timeline pages. Any reply cancels a pending retry, and loading is cleared first
        // whatever the outcome.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_TIMELINE)) {
            handler.removeMessages(MSG_RELOAD)
            loading = false
            if (it is DeviceTimelineResponse) {
                if (it.isSuccess) {
                    val wrapper = it.objectBody
                    val newEvents = wrapper?.eventList

                    val eventsState = timelineState.value

                    if (eventsState is AvailableLogEventListState) {
                        val data = eventsState.events
                        if (newEvents?.isNotEmpty() == true) {
                            var aggregatedItems: Array<LogEvent> = newEvents

                            // An offset of 0 marks a first page, which replaces the list. A later
                            // page is appended to the events already held.
                            if (it.offset > 0) {
                                aggregatedItems = data + newEvents
                            }

                            // Sorts in place by LogEvent's natural order, so the merged pages stay
                            // in one order.
                            aggregatedItems.sort()

                            // A short page marks the end: with LIMIT 20, a page of 20 leaves
                            // endReached false, while a page of 7 sets it true.
                            timelineState.value = AvailableLogEventListState(
                                aggregatedItems,
                                newEvents.size < LIMIT
                            )

                            // If the selected event is missing from a full page, the next page is
                            // fetched. This repeats until the event appears or a short page ends
                            // the list. The loadMore call passes its guard because loading was
                            // cleared above.
                            selectedEvent.value?.let { event ->
                                if (newEvents.indexOf(event) == -1) {
                                    if (newEvents.size >= LIMIT) {
                                        loadMore()
                                    }
                                }
                            }
                        } else {
                            // An empty page while a list is shown keeps the current events and
                            // only marks the end.
                            timelineState.value = AvailableLogEventListState(data, true)
                        }
                    } else {
                        if (newEvents != null && newEvents.isNotEmpty()) {
                            newEvents.sort()
                            timelineState.value =
                                AvailableLogEventListState(newEvents, newEvents.size < LIMIT)

                            selectedEvent.value?.let { event ->
                                if (newEvents.indexOf(event) == -1) {
                                    if (newEvents.size >= LIMIT) {
                                        loadMore()
                                    }
                                }
                            }
                        } else {
                            // With no list yet and nothing returned, the empty state is shown.
                            timelineState.value = NoEventsLogEventListState
                        }
                    }
                } else {
                    if (it.code.toInt() == 1) {
                        // Error code 1 retries after one second: loadMore while a list is shown,
                        // otherwise reload. Because loading is reset above, the retry passes
                        // loadMore's guard.
                        handler.sendEmptyMessageDelayed(MSG_RELOAD, 1000L)
                    } else if (timelineState.value !is AvailableLogEventListState) {
                        // Without a list, the failure replaces the screen state. With a list, the
                        // list stays and the message goes to errorMessage, as an empty string if
                        // the server gave none.
                        timelineState.value = ErrorLogEventListState(it.errorMessage)
                    } else {
                        errorMessage.value = it.errorMessage ?: ""
                    }
                }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(Action.LOG_EVENT)) {
            if (it is LogEventResponse) {
                val newEvent = it.logEvent
                if (newEvent != null) {
                    val deviceId = newEvent.deviceId
                    // Pushes for other devices are ignored, as are pushes that arrive before a
                    // device id is set.
                    deviceIdData.value?.let { selectedDeviceId ->
                        if (deviceId == selectedDeviceId) {
                            updatedEvent.value = newEvent
                        }
                    }
                }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(Action.RESOLVE_LOG_EVENT)) {
            // A successful resolve refetches the first page with a fresh time range.
            if (it.isSuccess) {
                reload()
            } else {
                if (it is AbstractErrorServerResponse) {
                    errorMessage.value = it.errorMessage
                }
            }
        }
    }

    /**
     * Recomputes both bounds from the current time, with the same 360-day gap as the defaults.
     */
    private fun resetTimeRange() {
        startTs.value = System.currentTimeMillis()
        endTs.value = System.currentTimeMillis() - 360 * 24 * 3600000L
    }

    override fun onCleared() {
        super.onCleared()

        // Drops any pending retry, so the handler cannot call loadMore or reload after clearing.
        handler.removeMessages(MSG_RELOAD)

        client?.onEvent(this)
        // Once client is null, every client?. call in this class does nothing.
        client = null
    }

    /**
     * The activity calls this on each onCreate. The device id is stored in saved state; the
     * control flag is not.
     */
    fun init(deviceId: Int, allowControl: Boolean) {
        deviceIdData.value = deviceId
        allowControlData.value = allowControl
    }

    fun loadMore() {
        if (loading) {
            return
        }

        val state = timelineState.value
        if (state is AvailableLogEventListState) {
            if (!state.endReached) {
                loading = true
                // The offset is the number of events already held, so a list of 40 events sends
                // offset 40.
                val deviceId = deviceIdData.value ?: 0
                client?.onServerAction(
                    GetDeviceTimelineAction(
                        deviceId,
                        state.events.size,
                        LIMIT,
                        startTs.value!!,
                        endTs.value!!
                    )
                )
            }
        }
    }

    fun reload() {
        // Unlike loadMore, reload skips the loading check and always requests offset 0. The
        // Loading state makes the reply build a new list.
        resetTimeRange()
        timelineState.value = LoadingLogEventListState
        val deviceId = deviceIdData.value ?: 0
        client?.onServerAction(
            GetDeviceTimelineAction(
                deviceId,
                0,
                LIMIT,
                startTs.value!!,
                endTs.value!!
            )
        )
    }

    companion object {
        /**
         * Page size. A reply shorter than this marks the end of the timeline.
         */
        private const val LIMIT = 20
        private const val MSG_RELOAD = 100
    }
}
