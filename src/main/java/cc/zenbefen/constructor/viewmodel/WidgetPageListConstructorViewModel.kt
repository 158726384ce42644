/*
 * Keeps the list of widget pages for one chosen template or blueprint, storing the choice and the
 * list in the saved state so both survive recreation. selectTemplate stores the id and kind, then
 * reads the pages from the dashboard repository's cached tiles. If pages are found, it cuts them
 * to the supported page limit and publishes them. If not, requestWelteRa hides the list and sends
 * a tiles request. WelteRaResponseHandler later repeats the same lookup using the stored id and
 * kind. Login responses update the blueprint permission flag that the request reads.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import app.misc.hasPermission
import app.protocol.ServerEventListener
import app.templates.WidgetPageListState

class WidgetPageListConstructorViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private val pageSupportLimit: PageSupportLimit,
    private var dashboardRepository: DashboardRepository?,
    private var headerFactory: ServerEventListener?
) : ViewModel() {

    /**
     * Each value is a LiveData tied to the saved state handle under its key; the defaults are
     * false, 0L and no state.
     */
    private val blueprintsSupported = stateHandle.getLiveData(KEY_BLUEPRINTS_SUPPORTED, false)
    private val templateId = stateHandle.getLiveData(KEY_TEMPLATE_ID, 0L)
    private val blueprint = stateHandle.getLiveData(KEY_BLUEPRINT, false)
    private val state = stateHandle.getLiveData<WidgetPageListState>(KEY_STATE)

    init {
        // A null role leaves the value null; requestWelteRa reads null as false.
        blueprintsSupported.value = accountRepository.role?.hasPermission(Permission.MANAGE_BLUEPRINTS)
        // Refresh the permission on login responses and the pages on device tiles responses
        headerFactory?.onEventWithArray(
            this,
            shortArrayOf(Action.LOGIN),
            BlueprintPermissionHandler()
        )
        headerFactory?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TILES),
            WelteRaResponseHandler()
        )
    }

    fun getState(): LiveData<WidgetPageListState> = state

    /**
     * The id and kind are stored before the lookup because WelteRaResponseHandler reads them again
     * when the tiles response arrives.
     */
    fun selectTemplate(templateId: Long, blueprint: Boolean) {
        this.templateId.value = templateId
        this.blueprint.value = blueprint

        val pages = if (blueprint) {
            dashboardRepository?.welteRaWithWidgets?.getBlueprintById(templateId)?.widgetPages
        } else {
            dashboardRepository?.welteRaWithWidgets?.getTemplateById(templateId)?.widgetPages
        }
        if (!pages.isNullOrEmpty()) {
            val result = pages.map(::Page).toTypedArray()
            // With widgetPageCountMax 3 and five pages, only the first three are kept; with two
            // pages both are kept unchanged.
            val availablePages = if (pageSupportLimit.widgetPageCountMax < result.size) {
                result.copyOfRange(0, pageSupportLimit.widgetPageCountMax)
            } else {
                result
            }
            state.value = WidgetPageListState.Available(availablePages)
        } else {
            // Missing or empty pages in the cached tiles trigger a fetch;
            // WelteRaResponseHandler fills the state once tiles with widgets arrive.
            requestWelteRa()
        }
    }

    fun requestWelteRa() {
        // The list stays hidden until WelteRaResponseHandler sets Idle or Available.
        state.value = WidgetPageListState.Hidden
        // The second flag is true when a blueprint is selected; otherwise it is the stored
        // permission, and a null permission counts as false.
        headerFactory?.onServerAction(
            GetWelteRaAction(
                true,
                if (blueprint.value == true) true else blueprintsSupported.value ?: false
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // After passing this view model to onEvent, the listener and repository references are
        // cleared so later calls on them do nothing.
        headerFactory?.onEvent(this)
        headerFactory = null
        dashboardRepository = null
    }

    /**
     * A login response without a loginDTO leaves the earlier permission value unchanged.
     */
    private inner class BlueprintPermissionHandler : (ServerResponse) -> Unit {

        override fun invoke(response: ServerResponse) {
            if (response is LoginResponse) {
                val loginDTO = response.loginDTO
                if (loginDTO != null) {
                    blueprintsSupported.value = loginDTO.role?.hasPermission(Permission.MANAGE_BLUEPRINTS)
                }
            }
        }
    }

    private inner class WelteRaResponseHandler : (ServerResponse) -> Unit {

        override fun invoke(response: ServerResponse) {
            // Other responses, and tile responses without widgets, leave the state as it is.
            if (response is WelteRaResponse && response.isWithWidgets) {
                val template = if (blueprint.value == true) {
                    // If no template was ever stored, the lookup uses id 0L.
                    dashboardRepository?.welteRaWithWidgets?.getBlueprintById(templateId.value ?: 0L)
                } else {
                    dashboardRepository?.welteRaWithWidgets?.getTemplateById(templateId.value ?: 0L)
                }
                val pages = template?.widgetPages
                // Unlike selectTemplate, no pages here ends in Idle instead of another request.
                if (pages.isNullOrEmpty()) {
                    state.value = WidgetPageListState.Idle
                } else {
                    val result = pages.map(::Page).toTypedArray()
                    val availablePages = if (pageSupportLimit.widgetPageCountMax < result.size) {
                        result.copyOfRange(0, pageSupportLimit.widgetPageCountMax)
                    } else {
                        result
                    }
                    state.value = WidgetPageListState.Available(availablePages)
                }
            }
        }
    }

    companion object {
        private const val KEY_TEMPLATE_ID = "templateId"
        private const val KEY_BLUEPRINTS_SUPPORTED = "blueprintsSupported"
        private const val KEY_BLUEPRINT = "blueprint"
        private const val KEY_STATE = "state"
    }
}
