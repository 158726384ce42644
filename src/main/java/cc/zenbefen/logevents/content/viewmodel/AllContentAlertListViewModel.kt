/*
 * Keeps a paged, newest-first list of content events from the last 30 days and exposes it as a
 * ContentEventListState. refresh resets the time range and asks for the first 100 events, and
 * loadMore asks for the next page at an offset equal to the list size. One timeline listener
 * replaces or extends the list from each matching response and marks the end when a page holds
 * fewer than 100 events. On code 1 it schedules a retry through a main-thread Handler.
 */
package cc.zenbefen.logevents.content.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse
import cc.zenbefen.model.core.device.ContentEvent
import contentstate.AvailableContentEventListState
import contentstate.ContentEventListState
import contentstate.ErrorContentEventListState
import contentstate.IdleContentEventListState
import contentstate.LoadingContentEventListState
import app.protocol.ServerEventListener

class AllContentAlertListViewModel(
    savedStateHandle: SavedStateHandle,
    private var serverConnection: ServerEventListener?,
) : ViewModel() {

    /**
     * Stops loadMore from sending a second page request while one is pending; the listener clears
     * it on success and failure alike.
     */
    private var isLoading: Boolean = false

    // App can be closed/opened and will inherit data from the saved state
    private val startTimestamp = savedStateHandle.getLiveData<Long>("startTs")
    /**
     * The start timestamp holds the newer bound (now) and this one the older bound, 30 days back.
     */
    private val endTimestamp = savedStateHandle.getLiveData<Long>("endTs")

    /**
     * Not kept in the saved state, so a recreated ViewModel starts Idle even when the time range
     * is restored.
     */
    private val state = MutableLiveData<ContentEventListState>(
        IdleContentEventListState,
    )

    private val handler by lazy {
        // Returning true marks the retry message as handled; any other message code is left
        // unhandled.
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                POST_DELAY_MS -> {
                    if (state.value is AvailableContentEventListState) loadMore() else refresh()
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    init {
        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES),
        ) { response ->
            if (response is AllDevicesTimelineResponse) {
                // Only notification responses that are not limited to unresolved events are
                // handled; others leave the state and isLoading untouched.
                if (response.isForNotifications() && !response.isNotResolvedOnly) {
                    isLoading = false
                    if (response.isSuccess) {
                        val objectBody = response.objectBody
                        val prevState = state.value
                        if (prevState is AvailableContentEventListState) {
                            val prevEvents = prevState.list
                            if (objectBody != null && objectBody.isNotEmpty()) {
                                var events: Array<ContentEvent> = objectBody
                                    .map { logEvent ->
                                        logEvent as ContentEvent
                                    }
                                    .toTypedArray()

                                // Offset 0 means a first page, which replaces the list. For
                                // example, 100 shown events plus a 40-event page at offset 100
                                // give 140 events, and 40 < 100 marks the end.
                                if (response.offset != 0) {
                                    events = prevEvents + events
                                }

                                // Sorted in place by ContentEvent's own ordering, so appended
                                // pages stay in one descending order.
                                events.sortDescending()

                                state.value =
                                    AvailableContentEventListState(
                                        events,
                                        objectBody.size < 100,
                                    )
                            } else {
                                // An empty later page keeps the shown list and marks the end, so
                                // loadMore stops asking.
                                state.value =
                                    AvailableContentEventListState(
                                        prevEvents,
                                        true,
                                    )
                            }
                        } else {
                            if (objectBody != null && objectBody.isNotEmpty()) {
                                val events: Array<ContentEvent> = objectBody
                                    .map { logEvent ->
                                        logEvent as ContentEvent
                                    }
                                    .toTypedArray()
                                events.sortDescending()

                                state.value =
                                    AvailableContentEventListState(
                                        events,
                                        objectBody.size < 100,
                                    )
                            } else {
                                // An empty first page leaves the list in Loading rather than an
                                // empty Available state.
                                state.value = LoadingContentEventListState
                            }
                        }
                    } else {
                        // Code 1 retries after 1000 ms: through loadMore, which sends only if a
                        // list is already shown and not at its end, else the first page again.
                        if (response.code.toInt() == 1) {
                            handler.sendEmptyMessageDelayed(POST_DELAY_MS, 1000)
                        } else {
                            state.value =
                                ErrorContentEventListState(
                                    response.errorMessage,
                                )
                        }
                    }
                }
            }
        }

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response: ServerResponse ->
            if (response.isSuccess) {
                refresh()
            }
        }
    }

    private fun resetTimeRange() {
        startTimestamp.value = System.currentTimeMillis()

        // 30 days
        val daysToSubtract = 30

        // 30 × 86400 × 1000 = 2,592,000,000 ms before the current time; the two currentTimeMillis
        // calls can differ slightly.
        endTimestamp.value = System.currentTimeMillis() - (daysToSubtract / 1) * 86400L * 1000
    }

    override fun onCleared() {
        super.onCleared()
        // Drops a pending retry so the handler cannot call refresh or loadMore after the
        // connection is released.
        handler.removeMessages(POST_DELAY_MS)
        serverConnection?.onEvent(this)
        serverConnection = null
    }

    fun getState(): LiveData<ContentEventListState> {
        return state
    }

    fun loadMore() {
        if (isLoading) {
            return
        }
        val prevState = state.value
        if (prevState is AvailableContentEventListState) {
            if (prevState.endReached) {
                return
            }

            isLoading = true

            val size = prevState.list.size
            serverConnection?.onServerAction(
                GetAllDevicesTimelineAction(
                    size,
                    100,
                    startTimestamp.value!!,
                    endTimestamp.value!!,
                    true,
                    false,
                ),
            )
        }
    }

    fun refresh() {
        resetTimeRange()
        // Idle replaces any shown list, so the next successful reply is handled as a first page.
        state.value = IdleContentEventListState
        serverConnection?.onServerAction(
            GetAllDevicesTimelineAction(
                0,
                100,
                startTimestamp.value!!,
                endTimestamp.value!!,
                true,
                false,
            ),
        )
    }

    companion object {
        /**
         * Used as the Handler message code, not as a delay; the retry delay is the 1000 passed
         * with the message.
         */
        private const val POST_DELAY_MS = 100
    }
}
