package cc.zenbefen.logevents.content.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.model.repository.AccountRepository
import contentstate.AvailableContentEventListState
import contentstate.ContentEventListState
import contentstate.IdleContentEventListState
import contentstate.ErrorContentEventListState
import contentstate.LoadingContentEventListState
import app.protocol.ServerEventListener
import java.time.ZonedDateTime

class UnreadContentAlertListViewModel(
    state: SavedStateHandle,
    accountRepository: AccountRepository,
    private var actionHandler: ServerEventListener?,
) : ViewModel() {
    private val eventsState = MutableLiveData<ContentEventListState>(LoadingContentEventListState)
    private val eventState = state.getLiveData<ContentEvent>(STATE_EVENT)
    private val accountNameState = state.getLiveData<String>(STATE_ACCOUNT_NAME)

    // message 100 triggers a timeline reload
    private val handler = lazy {
        Handler(Looper.getMainLooper()) {
            if (it.what == 100) {
                loadTimeline()
                true
            } else {
                false
            }
        }
    }
    private val lazyHandler: Handler
        get() = handler.value


    init {
        val account = accountRepository.account
        if (account != null) {
            accountNameState.setValue(account.name)
        }

        // An unresolved event in this state is always sent to markResolved. The in-list check only
        // matters when the list is in the available state.
        eventState.observeForever { event ->
            if (event != null && !event.isResolved) {
                markResolved(event)

                val eventsState = eventsState.value
                if (eventsState is AvailableContentEventListState) {
                    val logEvent = eventsState.list.find { it.id == event.id }
                    if (logEvent != null) {
                        // update state only if event is in it
                        logEvent.resolvedBy = accountNameState.value
                        logEvent.resolvedAt = ZonedDateTime.now().toInstant().toEpochMilli()
                        logEvent.isResolved = true
                        this@UnreadContentAlertListViewModel.eventsState.setValue(eventsState)
                    }
                }
            }
        }

        actionHandler?.onEventWithArray(this, shortArrayOf(Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES)) { response ->
            if (response is AllDevicesTimelineResponse && response.isForNotifications) {
                if (response.isSuccess) {
                    // A successful timeline reply cancels any pending delayed reload, so a retry
                    // queued after an earlier code 1 reply does not fire later and reset the list
                    // to loading.
                    lazyHandler.removeMessages(100)

                    val events = response.objectBody
                    // Only replies with offset 0 change the list. Replies with any other offset
                    // are ignored here.
                    if (response.offset == 0) {
                        if (events.isNullOrEmpty()) {
                            this@UnreadContentAlertListViewModel.eventsState.setValue(
                                IdleContentEventListState
                            )
                        } else {
                            val items = events.map { it as ContentEvent }.toTypedArray()
                            items.sort()
                            // The second argument is true only when fewer than the 100 requested
                            // events came back. For example, 99 events give true and 100 give
                            // false.
                            this@UnreadContentAlertListViewModel.eventsState.setValue(
                                AvailableContentEventListState(
                                    items,
                                    events.size < 100
                                )
                            )
                        }
                    }
                } else {
                    // Code 1 schedules a single reload 1200 ms later. Pending messages are removed
                    // first so that repeated code 1 replies never stack several reloads.
                    if (response.code.toInt() == 1) {
                        // retry the timeline request after a short delay
                        lazyHandler.removeMessages(100)
                        lazyHandler.sendEmptyMessageDelayed(100, 1200L)
                    } else {
                        lazyHandler.removeMessages(100)
                        this@UnreadContentAlertListViewModel.eventsState.setValue(
                            ErrorContentEventListState(response.errorMessage)
                        )
                    }
                }
            }
        }

        actionHandler?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response.isSuccess) {
                if (response is LoginResponse) {
                    val loginDTO = response.loginDTO
                    if (loginDTO != null) {
                        val account = loginDTO.account
                        if (account != null) {
                            accountNameState.setValue(account.name)
                        }
                    }
                }
                // Runs after every successful login reply. The account name is taken from the
                // reply first, so that later resolutions record it.
                loadTimeline()
            }
        }
    }

    fun getEventState() = eventState

    fun getEventsState(): LiveData<ContentEventListState> = eventsState

    fun loadTimeline() {
        val nowTime = System.currentTimeMillis()
        // last 30 days
        val startTime = System.currentTimeMillis() - 30 * 1000 * 60 * 60 * 24L
        eventState.setValue(null)
        eventsState.setValue(LoadingContentEventListState)

        actionHandler?.onServerAction(
            GetAllDevicesTimelineAction(
                0,
                100,
                nowTime,
                startTime,
                true,
                false,
            )
        )
    }

    /**
     * The event is changed locally before the action is sent. resolvedBy stays null if no account
     * name has been stored yet.
     */
    private fun markResolved(event: ContentEvent) {
        event.resolvedBy = accountNameState.value
        event.resolvedAt = ZonedDateTime.now().toInstant().toEpochMilli()
        event.isResolved = true
        actionHandler?.onServerAction(
            ResolveLogEventAction(
                event,
                null
            )
        )
    }

    /**
     * Sends one resolve action per unresolved item, then switches to the empty state. Does nothing
     * unless the list is in the available state.
     */
    fun resolveAll() {
        val eventsState = eventsState.value
        if (eventsState is AvailableContentEventListState) {
            eventsState.list.forEach { event ->
                if (!event.isResolved) {
                    markResolved(event)
                }
            }
            this.eventsState.setValue(IdleContentEventListState)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The handler runs on the main looper, so a queued message 100 would otherwise call
        // loadTimeline after the view model is cleared.
        lazyHandler.removeMessages(100)
        actionHandler?.onEvent(this)
        // Nulling the listener turns every later ?. server call into a no-op.
        actionHandler = null
    }

    companion object {
        private const val STATE_EVENT = "event"
        private const val STATE_ACCOUNT_NAME = "accountName"
    }
}
