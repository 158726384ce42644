/*
 * Keeps the state of an automation list screen and talks to the server through a
 * `ServerEventListener`. At construction, the state is seeded from the repository's cached
 * automations and templates. Handlers are then registered for list, execute, activate, login and
 * template responses, and they rebuild the state `LiveData` as replies arrive. A main-looper
 * `Handler` reloads the list when the earliest running automation is due to end. The `refreshing`
 * flag is shared between `refresh` and the next list response, and `onCleared` cancels the pending
 * reload and drops the client.
 */
package cc.zenbefen.automation.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AutomationListState
import app.automation.state.AvailableAutomationListState
import app.automation.state.EmptyAutomationListState
import app.automation.state.ErrorAutomationListState
import app.automation.state.LoadingAutomationListState
import app.automation.state.SortOrder2
import app.automation3.loadSortType
import app.automation3.saveSortType
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.automation.ChangeAutomationStateAction
import cc.zenbefen.client.protocol.action.automation.ExecuteAutomationAction
import cc.zenbefen.client.protocol.action.automation.GetAutomationListAction
import cc.zenbefen.client.protocol.action.automation.GetAutomationTemplateListAction
import cc.zenbefen.client.protocol.response.automation.AutomationListResponse
import cc.zenbefen.client.protocol.response.automation.AutomationStateResponse
import cc.zenbefen.client.protocol.response.automation.AutomationTemplateListResponse
import cc.zenbefen.client.protocol.response.automation.ExecuteAutomationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.model.core.automation.template.AutomationTemplate
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.AutomationRepository
import cc.zenbefen.model.utils.PermissionHelper
import java.util.Locale

/**
 * Every server request and handler registration goes through `client` with a safe call, so a null
 * client gives a state that never leaves its initial value.
 */
class AutomationListViewModel(
        stateHandle: SavedStateHandle,
        accountRepository: AccountRepository,
        automationRepository: AutomationRepository,
        private var client: ServerEventListener?) : ViewModel() {

    /**
     * Comes from `stateHandle` under the key "state", so a value already saved there wins over the
     * initial state computed in `init`.
     */
    private val stateData: MutableLiveData<AutomationListState>

    /**
     * Holds one message at a time; `showSnack` resets it to `None` right after delivering a
     * message.
     */
    private val snackMessage: MutableLiveData<SnackMessage>

    /**
     * Carries only `MESSAGE_REFRESH`, delayed so that it fires when the earliest running
     * automation ends; the messages are routed to `handleMessage`.
     */
    private val refreshHandler: Handler

    /**
     * Sent with every `GetAutomationListAction`; it keeps the default of true until
     * `updateTimeFormat` reads the device setting.
     */
    private var is24Hour: Boolean = true

    /**
     * Set by `refresh(showProgress)` and cleared by the next successful non-empty list response,
     * which then builds its state with the extra flags false and true.
     */
    private var refreshing: Boolean = false

    private val templates: MutableLiveData<ArrayList<AutomationTemplate>>

    /**
     * Saved-state flag passed into each `AvailableAutomationListState`; it falls back to false if
     * the saved value is null.
     */
    private val allowControl = stateHandle.getLiveData("allowControl", true)

    /**
     * Defaults to the permission for the account's role at construction, and is recomputed on
     * every login response.
     */
    private val allowExecute = stateHandle.getLiveData("allowExecute", PermissionHelper.isAutomationExecuteSupported(accountRepository.role))

    /**
     * Empty whenever the list is loading, empty or failed, so the lookups by id in the response
     * handlers find nothing in those states.
     */
    val entries: Array<AutomationListEntry>
        get() {
            val currentState = stateData.value
            return if (currentState is AvailableAutomationListState) {
                currentState.list
            } else {
                emptyArray()
            }
        }

    /**
     * `CREATED_ASC` is only a fallback for states that have no list; `init` and the handlers read
     * the stored preference instead.
     */
    val sortType: SortOrder2
        get() {
            val currentState = stateData.value
            return if (currentState is AvailableAutomationListState) {
                currentState.sortType
            } else {
                SortOrder2.CREATED_ASC
            }
        }

    init {
        val initialState: AutomationListState
        val allAutomations = automationRepository.automationList
        // A null cache means nothing has been fetched yet, so the screen starts in the loading
        // state; an empty cache gives the empty state straight away.
        initialState = if (allAutomations == null) {
            LoadingAutomationListState
        } else {
            if (allAutomations.isEmpty()) {
                EmptyAutomationListState
            } else {
                val sortOrder = AppPreferences.loadSortType()
                // `sortAutomations` reorders the array it receives, so the state wraps the sorted
                // array.
                sortAutomations(allAutomations, sortOrder)
                AvailableAutomationListState(allAutomations, sortOrder)
            }
        }

        stateData = stateHandle.getLiveData("state", initialState)
        snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)
        refreshHandler = Handler(Looper.getMainLooper(), Handler.Callback { this.handleMessage(it) })

        // Each branch copies the cached templates into a new `ArrayList`; for example, three
        // cached templates give a list sized 3 with the same order.
        val templatesData = automationRepository.automationTemplates
        val templatesState: ArrayList<AutomationTemplate>
        if (templatesData == null) {
            templatesState = ArrayList(0)
        } else {
            if (templatesData.isEmpty()) {
                templatesState = ArrayList(0)
            } else if (templatesData.size == 1) {
                templatesState = arrayListOf(templatesData[0])
            } else {
                templatesState = ArrayList(templatesData.size)
                for (item in templatesData) {
                    templatesState.add(item)
                }
            }
        }

        templates = stateHandle.getLiveData<ArrayList<AutomationTemplate>>("templates", templatesState)

        // Handles list replies. A null body becomes an error state and an empty body becomes the
        // empty state. Any other body is sorted, published, and may schedule the next automatic
        // reload.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_AUTOMATIONS)) { msg ->
            if (msg is AutomationListResponse) {
                val oldState = msg.objectBody
                val newState: AutomationListState
                if (oldState == null) {

                    // With no entries, no automation can be running, so any pending reload is
                    // dropped.
                    refreshHandler.removeMessages(MESSAGE_REFRESH)

                    newState = ErrorAutomationListState(msg.errorMessage)
                } else if (oldState.isEmpty()) {

                    refreshHandler.removeMessages(MESSAGE_REFRESH)

                    newState = EmptyAutomationListState
                } else {

                    // Collects only the automations that are running now, because only their end
                    // times decide when to reload.
                    val list = ArrayList<AutomationListEntry>()
                    for (item in oldState) {
                        if (item.isRunning) {
                            list.add(item)
                        }
                    }

                    // Cancelled before rescheduling, so at most one reload is pending no matter
                    // how many replies arrive.
                    refreshHandler.removeMessages(MESSAGE_REFRESH)

                    // Reload the list once the earliest running automation has finished
                    if (list.isNotEmpty()) {
                        // Takes the smallest `endRunning`; for example, running entries that end
                        // at now+5000 and now+2000 give a delay of 2000 ms.
                        val targetTimestamp = list.sortedWith(Comparator { a, b -> compareValues(a.endRunning, b.endRunning) })[0].endRunning
                        val now = System.currentTimeMillis()

                        // An end time that has already passed schedules nothing, so a stale
                        // timestamp cannot cause a reload loop.
                        if (targetTimestamp > now) {
                            val nextRefresh = targetTimestamp - now
                            refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, nextRefresh)
                        }
                    }

                    val sortOrder = AppPreferences.loadSortType()
                    sortAutomations(oldState, sortOrder)

                    // Only the reply that follows `refresh(true)` gets the last two flags;
                    // `refreshing` is reset so that later replies use the plain constructor.
                    if (refreshing) {
                        refreshing = false
                        newState = AvailableAutomationListState(oldState, sortOrder, allowControl.value ?: false, allowExecute.value ?: false, false, true)
                    } else {
                        newState = AvailableAutomationListState(oldState, sortOrder, allowControl.value ?: false, allowExecute.value ?: false)
                    }
                }
                stateData.setValue(newState)
            }
        }

        // On success, another list reload is requested and the name for the snack is looked up in
        // the state as it is before that reload arrives. If the id is not in the list, no positive
        // snack is shown; on failure, the server's error text is shown.
        client?.onEventWithArray(this, shortArrayOf(Action.EXECUTE_AUTOMATION)) { msg ->
            if (msg is ExecuteAutomationResponse) {
                if (msg.isSuccess) {
                    refresh()

                    var name: AutomationListEntry? = null
                    for (item in entries) {
                        if (item.id == msg.automationId) {
                            name = item
                            break
                        }
                    }

                    if (name != null) {
                        showSnack(SnackMessage.Positive(ResourceIds.automationExecuted, null, arrayOf(name.name ?: "")))
                    }
                } else {
                    showSnack(SnackMessage.Warning(null, msg.errorMessage))
                }
            }
        }

        // On success, the entry gets the state it was asked for. On failure it is set to the
        // opposite, for example back to inactive after an activation failed, and a snack names the
        // entry.
        client?.onEventWithArray(this, shortArrayOf(Action.ACTIVATE_AUTOMATION)) { msg ->
            if (msg is AutomationStateResponse) {
                if (msg.isSuccess) {
                    updateEntryActive(msg.automationId, msg.isActivate)
                } else {
                    updateEntryActive(msg.automationId, !msg.isActivate)

                    var name: AutomationListEntry? = null
                    for (item in entries) {
                        if (item.id == msg.automationId) {
                            name = item
                            break
                        }
                    }

                    if (name != null) {
                        val resId = if (msg.isActivate) ResourceIds.automationActivateFailed else ResourceIds.automationDeactivateFailed
                        showSnack(SnackMessage.Warning(resId, null, arrayOf(name.name ?: "")))
                    }
                }
            }
        }

        // A login can change the role, so the execute permission is recomputed and the list is
        // reloaded without the progress flag.
        client?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { msg ->
            if (msg is LoginResponse) {
                val loginDTO = msg.loginDTO
                if (loginDTO != null) {
                    allowExecute.setValue(PermissionHelper.isAutomationExecuteSupported(loginDTO.role))
                    refresh(false)
                }
            }
        }

        // A null body is ignored, so the templates shown before stay as they are; any other body
        // replaces them with a copy.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_AUTOMATION_TEMPLATES)) { msg ->
            if (msg is AutomationTemplateListResponse) {
                val data = msg.objectBody
                if (data != null) {
                    val newState: ArrayList<AutomationTemplate>
                    if (data.isEmpty()) {
                        newState = ArrayList(0)
                    } else {
                        if (data.size == 1) {
                            newState = arrayListOf(data[0])
                        } else {
                            newState = ArrayList(data.size)
                            for (i in data.indices) {
                                newState.add(data[i])
                            }
                        }
                    }
                    templates.setValue(newState)
                }
            }
        }
    }

    val state: LiveData<AutomationListState>
        get() = stateData

    val snackMessages: LiveData<SnackMessage>
        get() = snackMessage

    val templatesState: LiveData<ArrayList<AutomationTemplate>>
        get() = templates

    /**
     * Changes the matching entry in place and then sets the same state object again, so that
     * observers get notified of the change; nothing happens outside the available state or when
     * the id is missing.
     */
    private fun updateEntryActive(entryId: Int, value: Boolean) {
        val currentState = stateData.value
        if (currentState !is AvailableAutomationListState) {
            return
        }

        for (item in currentState.list) {
            if (item.id == entryId) {
                item.setActive(value)
                break
            }
        }

        stateData.setValue(currentState)
    }

    /**
     * `setValue` delivers the message to current observers at once; the `None` posted afterwards
     * keeps observers that subscribe later from seeing it again.
     */
    private fun showSnack(whatToShow: SnackMessage) {
        snackMessage.setValue(whatToShow)
        snackMessage.postValue(SnackMessage.None)
    }

    /**
     * Returning false for any other `what` leaves the message unhandled.
     */
    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == MESSAGE_REFRESH) {
            refresh()
            return true
        }
        return false
    }

    /**
     * Only sends requests and leaves the current state in place until the replies arrive; the
     * scheduled reload is cancelled because the reply will schedule a new one.
     */
    fun refresh(showProgress: Boolean = false) {
        refreshing = showProgress
        refreshHandler.removeMessages(MESSAGE_REFRESH)
        client?.onServerAction(GetAutomationListAction(is24Hour))
        client?.onServerAction(GetAutomationTemplateListAction())
    }

    /**
     * The preference is saved even when there is no list, so the next list reply uses the new
     * order; an available list is resorted in place and published with the fifth flag set to true.
     */
    fun sortEntries(sortType: SortOrder2) {
        AppPreferences.saveSortType(sortType)

        val currentState = stateData.value
        if (currentState !is AvailableAutomationListState) {
            return
        }

        val entries = currentState.list

        sortAutomations(entries, sortType)

        stateData.setValue(AvailableAutomationListState(entries,
                sortType,
                allowControl.value ?: false,
                allowExecute.value ?: false,
                true)
        )
    }

    /**
     * Cancels the pending reload and then calls `onEvent` with this view model before dropping the
     * client, so that no later calls reach the server.
     */
    override fun onCleared() {
        super.onCleared()
        refreshHandler.removeMessages(MESSAGE_REFRESH)
        client?.onEvent(this)
        client = null
    }

    fun changeAutomationState(id: Int, active: Boolean) {
        client?.onServerAction(ChangeAutomationStateAction(id, active))
    }

    fun executeAutomation(id: Int) {
        client?.onServerAction(ExecuteAutomationAction(id))
    }

    /**
     * Stores the device's 12/24-hour setting; a list is only requested here if none is shown yet,
     * and the new format otherwise applies to the next reload.
     */
    fun updateTimeFormat(context: Context) {
        is24Hour = DateFormat.is24HourFormat(context)
        if (stateData.value !is AvailableAutomationListState) {
            loadAutomations()
        }
    }

    /**
     * Switches to the loading state before requesting, unlike `refresh`, which keeps the list that
     * is shown.
     */
    fun loadAutomations() {
        refreshHandler.removeMessages(MESSAGE_REFRESH)
        stateData.setValue(LoadingAutomationListState)
        client?.onServerAction(GetAutomationListAction(is24Hour))
        client?.onServerAction(GetAutomationTemplateListAction())
    }

    companion object {
        /**
         * The `what` code that `handleMessage` recognises on `refreshHandler`.
         */
        private const val MESSAGE_REFRESH = 100

        /**
         * Sorts in place. Names are compared after lowercasing with `Locale.ROOT`, so "beta" and
         * "Alpha" sort as "Alpha", "beta" under `NAME_ASC`. The created orders compare ids, so ids
         * 7, 3 become 3, 7 under `CREATED_ASC`, and arrays of zero or one entries are left
         * untouched.
         */
        private fun sortAutomations(entries: Array<AutomationListEntry>, sortOrder: SortOrder2) {
            when (sortOrder) {
                SortOrder2.NAME_ASC -> if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 ->
                        compareValues(o1.name.lowercase(Locale.ROOT), o2.name.lowercase(Locale.ROOT))
                    })
                }
                SortOrder2.NAME_DESC -> if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 ->
                        compareValues(o2.name.lowercase(Locale.ROOT), o1.name.lowercase(Locale.ROOT))
                    })
                }
                SortOrder2.CREATED_ASC -> if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 ->
                        compareValues(o1.id, o2.id)
                    })
                }
                SortOrder2.CREATED_DESC -> if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 ->
                        compareValues(o2.id, o1.id)
                    })
                }
            }
        }
    }
}
