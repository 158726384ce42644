/*
 * Drives a blueprint list screen from server events. It keeps the list state in a
 * SavedStateHandle, attaches callbacks to the server listener for login and blueprint responses,
 * and sends list and single-blueprint requests through that listener. A successful login triggers
 * a list request. List responses update stateData, and single-blueprint responses reach
 * blueprintData as one-shot events. Snack and blueprint values are set and then reset to their
 * idle value, so each one is delivered once, and onCleared detaches the view model from the
 * connection.
 */
package cc.zenbefen.blueprints.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.blueprints.GetBlueprintAction
import cc.zenbefen.client.protocol.action.blueprints.GetBlueprintsListAction
import cc.zenbefen.client.protocol.response.blueprints.BlueprintListResponse
import cc.zenbefen.client.protocol.response.blueprints.BlueprintResponse
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.blueprint.BlueprintListEntry
import cc.zenbefen.model.repository.DashboardRepository
import app.protocol.ServerEventListener
import app.blueprint.state.BlueprintListState
import app.blueprint.state.BlueprintScreenState

/**
 * The serverConnection field is a nullable var so that onCleared can drop it. Every request is
 * sent through a safe call, so once it is null no further actions go out.
 */
class BlueprintListViewModel(
    stateHandle: SavedStateHandle,
    dashboardRepository: DashboardRepository,
    serverData: ServerData,
    private var serverConnection: ServerEventListener?
) : ViewModel() {

    val blueprintData: LiveData<BlueprintScreenState>
        get() = _blueprintData
    val snackData: LiveData<SnackMessage>
        get() = _snackData
    val serverData: ServerData
    val stateData: LiveData<BlueprintListState>
        get() = _stateData

    private val _snackData: MutableLiveData<SnackMessage>
    private val _blueprintData: MutableLiveData<BlueprintScreenState>
    private val _stateData: MutableLiveData<BlueprintListState>

    /**
     * Holds the template id whose blueprint is awaited. While it is set, selecting the same entry
     * again does nothing, and only a response listing this id is shown. It is cleared on an error
     * response or a matching response.
     */
    private var requestedTemplateId: String? = null
    /**
     * Holds the earliest time in milliseconds at which the next selection is accepted, not the
     * time of the last request. The starting value of 0 lets the first selection through.
     */
    private var lastRequestTime: Long = 0

    init {
        // The state is restored under the "state" key and defaults to Empty. A re-created view
        // model therefore keeps the earlier list and skips the initial load below.
        val state = stateHandle.getLiveData<BlueprintListState>(State, BlueprintListState.Empty)

        this.serverData = serverData
        this._stateData = state
        _snackData = MutableLiveData<SnackMessage>(SnackMessage.None)
        _blueprintData = MutableLiveData<BlueprintScreenState>(BlueprintScreenState.Idle)

        // This runs on every successful login, so the list is fetched again after each reconnect.
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response.isSuccess) {
                requestBlueprintList()
            }
        }

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.BLUEPRINTS_CRUD)) { response ->
            if (response is BlueprintListResponse) {
                // A null body marks a failed list request, and errorMessage carries the reason.
                when (val templates = response.objectBody) {
                    null -> {
                        // If a list is already shown, it is kept and the failure only raises a
                        // warning snack. Otherwise the screen switches to Error.
                        if (_stateData.value is BlueprintListState.Available) {
                            publishSnack(SnackMessage.Warning(text = response.errorMessage))
                        } else {
                            this._stateData.value = BlueprintListState.Error(response.errorMessage)
                        }
                    }
                    else -> {
                        // An empty array maps to Loading rather than to an empty Available list.
                        if (templates.isEmpty()) {
                            this._stateData.value = BlueprintListState.Loading
                        } else {
                            // Each Available state gets its own copy of serverData.
                            this._stateData.value = BlueprintListState.Available(templates, serverData.copy())
                        }
                    }
                }
            } else if (response is BlueprintResponse) {
                when (val template = response.objectBody) {
                    null -> {
                        publishSnack(SnackMessage.Alert(text = response.errorMessage))
                        // Clearing the id lets the user select the same entry again after a
                        // failure.
                        this.requestedTemplateId = null
                    }
                    else -> {
                        val requestedTemplateId = requestedTemplateId
                        if (requestedTemplateId != null) {
                            // A response whose product does not list the requested id is ignored,
                            // and the request stays pending.
                            if (template.product.templateIds.contains(requestedTemplateId)) {
                                publishBlueprintState(
                                    BlueprintScreenState.ShowBlueprint(
                                        template,
                                        serverData.copy()
                                    )
                                )
                                this.requestedTemplateId = null
                            }
                        }
                    }
                }
            }
        }

        // Only a fresh state loads data; a state restored from saved state keeps what it had.
        if (_stateData.value is BlueprintListState.Empty) {
            // Cached repository blueprints are shown at once when present, and the server list is
            // still requested, so it refreshes them.
            val blueprints = dashboardRepository.blueprints
            if (!blueprints.isNullOrEmpty()) {
                this._stateData.value = BlueprintListState.Available(
                    Array(blueprints.size) { BlueprintListEntry(blueprints[it]) },
                    serverData.copy()
                )
            }
            requestBlueprintList()
        }
    }

    /**
     * The value is set immediately, and Idle is posted to run later on the main thread. An
     * observer gets the state once, and a later observer sees Idle. Because of setValue, this must
     * be called on the main thread.
     */
    private fun publishBlueprintState(state: BlueprintScreenState) {
        _blueprintData.value = state
        _blueprintData.postValue(BlueprintScreenState.Idle)
    }

    /**
     * Uses the same set-then-post pattern as publishBlueprintState, so each message is shown once
     * and None follows it.
     */
    private fun publishSnack(message: SnackMessage) {
        _snackData.value = message
        _snackData.postValue(SnackMessage.None)
    }

    override fun onCleared() {
        super.onCleared()
        serverConnection?.onEvent(this)
        serverConnection = null
    }

    fun selectBlueprint(entry: BlueprintListEntry) {
        // Skip the entry already being requested and allow at most one request per second
        if (requestedTemplateId != entry.templateId && lastRequestTime <= System.currentTimeMillis()) {
            requestedTemplateId = entry.templateId
            // For example, a selection at t=5000 sets the limit to 6000, so a different entry
            // picked at t=5500 is ignored.
            lastRequestTime = System.currentTimeMillis() + 1000
            serverConnection?.onServerAction(GetBlueprintAction(entry.templateId))
        }
    }

    /**
     * Public so the screen can trigger a refresh. It does nothing once the connection has been
     * cleared.
     */
    fun requestBlueprintList() {
        serverConnection?.onServerAction(GetBlueprintsListAction())
    }

    companion object {
        private const val State = "state"
    }
}
