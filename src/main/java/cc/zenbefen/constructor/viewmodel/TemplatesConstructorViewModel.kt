/*
 * A view model for a templates constructor screen. It keeps role, organization id, feature flags
 * and the current WelteRa in a SavedStateHandle, and exposes them as a single TemplatesScreenState
 * through screenState. The constructor first seeds these values from AccountRepository and any
 * cached WelteRa in DashboardRepository. It then registers handlers on the ServerEventListener for
 * login, tile fetches, organization, creation, template edits and face edits. Each handler changes
 * the stored WelteRa or flags and usually rebuilds state through buildState. Fetches go through
 * requestWelteRa, which sets a one-second window that requestWelteRaIfExpired respects unless
 * forced; onCleared passes the view model to client.onEvent and then drops the client.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.factory.ProductCatalog

import app.templates.ConstructorSettings
import app.templates.TemplatesScreenState

import app.misc.hasPermission

import app.resources5.ResourceIds

import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.app.UpdateFacesAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository

/**
 * dashboardRepository and client are nullable vars so that onCleared can null them. With a null
 * client no handler is registered and no request is sent.
 */
class TemplatesConstructorViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    productFactory: ProductCatalog,
    private val constructorSettings: ConstructorSettings,
    private var dashboardRepository: DashboardRepository?,
    private var developerMode: DeveloperMode,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * These start null when the handle holds no saved value, and init fills them only when the
     * account repository has them.
     */
    private val role = stateHandle.getLiveData<Role?>("role")
    private val orgId = stateHandle.getLiveData<Int?>("orgId")

    /**
     * The false defaults apply only when the handle has no saved value. Init then overwrites all
     * of them except tilesAvailable, which only updateWelteRa sets.
     */
    private val update = stateHandle.getLiveData("update", false)
    private val blueprints = stateHandle.getLiveData("blueprints", false)
    private val blueprintsEnabled = stateHandle.getLiveData("blueprintsEnabled", false)
    private val groupsSupported = stateHandle.getLiveData("groupsSupported", false)
    private val tilesAvailable = stateHandle.getLiveData("tilesAvailable", false)

    /**
     * Holds the copy made by updateWelteRa. The template handlers mutate this object in place
     * without reassigning the LiveData, so only state emits the change.
     */
    private val welteRa = stateHandle.getLiveData<WelteRa?>("welteRa")
    private val state = stateHandle.getLiveData<TemplatesScreenState>(
        "state",
        TemplatesScreenState.Loading
    )

    /**
     * Kept out of the saved state on purpose: a message is a one-shot event that showMessage
     * resets to None right after sending.
     */
    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)
    val snackEvent: LiveData<SnackMessage>
        get() = snackMessage
    val screenState: LiveData<TemplatesScreenState>
        get() = state

    // Requests made before this moment are skipped unless forced
    private var nextRefreshTime = System.currentTimeMillis()

    init {
        accountRepository.organization?.let {
            orgId.value = it.id
        }
        accountRepository.role?.let {
            // Stores a clone rather than the repository's own object.
            role.value = it.clone()
        }

        val updateSupported = developerMode.isAvailable(accountRepository)
        // Example: developer mode available but no update action required gives update = false,
        // which hides the update option in buildState.
        update.value = updateSupported && developerMode.isUpdateActionRequired()

        val groupsSupportedValue = updateSupported && constructorSettings.groupsSupport
        groupsSupported.value = groupsSupportedValue

        // The == true comparison treats missing features or a null flag as disabled.
        val blueprintsAvailable = constructorSettings.blueprintsSupport &&
            accountRepository.features?.isBlueprintsEnabled == true

        blueprintsEnabled.value = blueprintsAvailable

        // blueprints needs both availability and MANAGE_BLUEPRINTS, while blueprintsEnabled needs
        // only availability. buildState shows the second, and requestWelteRa uses the first.
        blueprints.value = blueprintsAvailable && accountRepository.role.hasPermission(
            Permission.MANAGE_BLUEPRINTS
        )

        // When nothing is cached, state stays Loading and the fetch at the end of init supplies
        // the data.
        val initialWelteRa = dashboardRepository?.welteRaWithWidgets

        initialWelteRa?.also {
            updateWelteRa(it, true)
        }

        // An empty template list with products in the catalog shows CreateProduct, a non-empty
        // list shows Loaded, and a null cache shows Loading.
        state.value = initialWelteRa?.let {
            if (it.templates.isNullOrEmpty() && productFactory.hasProducts())
                TemplatesScreenState.CreateProduct
            else buildState()
        } ?: run { TemplatesScreenState.Loading }

        // Recomputes the flags from the login DTO instead of the account repository. It does not
        // rebuild state, so the new flags appear only at the next buildState call.
        client?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
            if (it is LoginResponse) {
                val loginDTO = it.loginDTO
                if (loginDTO != null) {
                    role.value = loginDTO.role.clone()

                    val available = developerMode.isAvailable(
                        loginDTO.account, loginDTO.organization, loginDTO.signUpSettings
                    )
                    update.value = available && developerMode.isUpdateActionRequired()

                    val blueprintsAvailableOnLogin =
                        constructorSettings.blueprintsSupport &&
                            loginDTO.features?.isBlueprintsEnabled == true
                    blueprints.value = blueprintsAvailableOnLogin && loginDTO.role.hasPermission(
                        Permission.MANAGE_BLUEPRINTS
                    )
                    blueprintsEnabled.value = blueprintsAvailableOnLogin

                    groupsSupported.value = available && constructorSettings.groupsSupport
                }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) {
            // Failed responses and responses without widgets are ignored.
            if (it.isSuccess && it is WelteRaResponse) {
                if (it.isWithWidgets) {
                    val welteRaWithWidgets = it.objectBody
                    if (welteRaWithWidgets == null) {
                        // A successful response with no body still leaves Loading, using whatever
                        // WelteRa was stored before, and shows the server's error text.
                        state.value = buildState()
                        showMessage(SnackMessage.Alert(text = it.errorMessage))
                    } else {
                        updateWelteRa(welteRaWithWidgets, true)
                        state.value =
                            if (welteRaWithWidgets.templates.isEmpty() &&
                                productFactory.hasProducts()
                            )
                                TemplatesScreenState.CreateProduct
                            else buildState()
                    }
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(Action.TRACK_ORG, Action.GET_ORG)
        ) {
            // No success check here; any OrganizationResponse carrying a body updates orgId.
            if (it is OrganizationResponse) {
                val organization = it.objectBody
                if (organization != null) {
                    orgId.value = organization.id
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(Action.CREATE_FTE_DEVICE, Action.CREATE_PRODUCT)
        ) {
            if (it.isSuccess) {
                // Calls requestWelteRa directly rather than requestWelteRaIfExpired, so the
                // refetch is never throttled, though it does restart the window.
                requestWelteRa()
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(Action.CREATE_TILE_TEMPLATE, Action.EDIT_TILE_TEMPLATE)
        ) {
            if (it.isSuccess && it is TileTemplateResponse) {
                val tileTemplate = it.objectBody
                if (tileTemplate != null) {
                    // If no WelteRa has been loaded yet, the created or edited template is dropped
                    // and state is left unchanged.
                    welteRa.value?.let { welteRa ->
                        welteRa.updateOrAddTileTemplate(tileTemplate)
                        state.value = buildState()
                    }
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(Action.CREATE_GROUP_TEMPLATE, Action.EDIT_GROUP_TEMPLATE)
        ) {
            if (it.isSuccess && it is GroupTemplateResponse) {
                val groupTemplate = it.objectBody
                if (groupTemplate != null) {
                    welteRa.value?.let { welteRa ->
                        welteRa.updateOrAddGroupTemplate(groupTemplate)
                        state.value = buildState()
                    }
                }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(Action.DELETE_TILE_TEMPLATE)) { response ->
            if (response.isSuccess && response is TileTemplateResponse) {
                welteRa.value?.let { welteRa ->
                    welteRa.removeTileTemplate(response.templateId)
                    // Removing the last tile template while the catalog has products switches the
                    // screen to CreateProduct. Group deletion below always rebuilds Loaded.
                    state.value =
                        if (welteRa.templates.isNullOrEmpty() &&
                            productFactory.hasProducts()
                        )
                            TemplatesScreenState.CreateProduct
                        else buildState()
                }
            } else {
                // errorMessage is null when the failed response is not a TileTemplateResponse, so
                // the alert falls back to the resource text alone.
                val errorMessage = (response as? TileTemplateResponse)?.errorMessage
                showMessage(SnackMessage.Alert(ResourceIds.deleteTemplateFailed, text = errorMessage))
            }
        }

        client?.onEventWithArray(this, shortArrayOf(Action.DELETE_GROUP_TEMPLATE)) { response ->
            if (response.isSuccess && response is GroupTemplateResponse) {
                welteRa.value?.let { welteRa ->
                    welteRa.removeGroupTemplate(response.templateId)
                    state.value = buildState()
                }
            } else {
                val errorMessage = (response as? GroupTemplateResponse)?.errorMessage
                showMessage(SnackMessage.Alert(ResourceIds.deleteTemplateFailed, text = errorMessage))
            }
        }

        // Decided once at construction from the account repository; a later login does not add or
        // remove this handler.
        if (developerMode.isAvailable(accountRepository) &&
            developerMode.isUpdateActionRequired()
        ) {
            client?.onEventWithArray(this, shortArrayOf(Action.EDIT_FACE)) { response ->
                if (response.isSuccess) {
                    showMessage(SnackMessage.Positive(textResId = ResourceIds.updateSucceeded))
                } else {
                    showMessage(SnackMessage.Warning(textResId = ResourceIds.updateFailed))
                }
            }
        }

        if (initialWelteRa == null) {
            // nextRefreshTime was set to the construction time, so the current time is never
            // earlier and this first call is not skipped.
            requestWelteRaIfExpired()
        }
    }

    /**
     * With blueprints true it sends GetWelteRaAction(true, true), otherwise
     * GetWelteRaAction(true). Example: a call at 5000 ms sets nextRefreshTime to 6000. An unforced
     * call at 5500 is skipped, and one at 6000 goes through because 6000 > 6000 is false.
     */
    private fun requestWelteRa() {
        if (blueprints.value == true) {
            client?.onServerAction(GetWelteRaAction(true, true))
        } else {
            client?.onServerAction(GetWelteRaAction(true))
        }
        nextRefreshTime = System.currentTimeMillis() + 1000
    }

    fun requestWelteRaIfExpired(force: Boolean = false) {
        // force = true ignores the window. The success handler for 106/112 calls
        // requestWelteRa directly, so it is never throttled.
        if (!force && nextRefreshTime > System.currentTimeMillis()) {
            return
        }
        requestWelteRa()
    }

    /**
     * Callers in this class always pass makeCopy = true, so the stored WelteRa is a separate copy
     * from the server or repository object.
     */
    private fun updateWelteRa(welteRa: WelteRa, makeCopy: Boolean) {
        this.welteRa.value = if (makeCopy) {
            welteRa.createFullCopyWithValue() as WelteRa
        } else {
            welteRa
        }

        // Computed from the argument, not from the stored copy.
        val hasMinimumTiles = welteRa.templates.isNotEmpty()
        this.tilesAvailable.value = hasMinimumTiles
    }

    /**
     * Sorting is fixed to TEMPLATE_NAME_DESC. With no WelteRa, templates becomes an empty array
     * while groupTemplates and blueprints become null. Blueprint templates are passed whether or
     * not the blueprints permission flag is set.
     */
    private fun buildState(): TemplatesScreenState {
        val welteRaValue = welteRa.value
        return TemplatesScreenState.Loaded(
            templates = welteRaValue?.templates?.toTypedArray() ?: emptyArray(),
            sortType = SortType.TEMPLATE_NAME_DESC,
            groupsSupported = groupsSupported.value == true,
            groupTemplates = welteRaValue?.groupTemplates?.toTypedArray(),
            blueprints = welteRaValue?.blueprintTemplates?.toTypedArray(),
            exploreBlueprintsSupported = blueprintsEnabled.value ?: false,
            updateAppRequired = welteRaValue?.isUpdateRequired ?: false,
            updateAppsSupported = update.value == true
        )
    }

    private fun showMessage(message: SnackMessage) {
        // Setting the value directly delivers the message at once to active observers, which
        // requires the main thread. postValue then queues None, so an observer that subscribes
        // later sees None instead of the old message.
        snackMessage.value = message
        snackMessage.postValue(SnackMessage.None)
    }

    fun startFaceUpdate() {
        // The message is shown even when client is null and nothing is sent.
        showMessage(SnackMessage.Positive(textResId = ResourceIds.faceUpdateStarted))
        client?.onServerAction(UpdateFacesAction())
    }

    override fun onCleared() {
        super.onCleared()
        // Must run before the client is nulled, otherwise this call would be skipped.
        this.client?.onEvent(this)
        // Nulling the client makes any later requestWelteRaIfExpired or startFaceUpdate call a
        // no-op.
        this.client = null
        this.dashboardRepository = null
    }

    companion object
}
