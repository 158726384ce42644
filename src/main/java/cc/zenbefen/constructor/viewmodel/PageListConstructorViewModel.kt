/*
 * Keeps the page lists of one template or blueprint for a constructor screen and keeps them in
 * step with server events. Callers pick the target with loadForId, which fills pages from the
 * dashboard repository's WelteRa data or, when the item is not there, sets loading and asks the
 * server; the GET_TILES reply then looks up the same id again. Handlers registered in init react
 * to login, create, edit, delete and reorder replies, change the shared PageList and republish it
 * or post a snack. The selected id, the blueprint flag and the page orders are kept in the
 * SavedStateHandle.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.page.DeletePageAction
import cc.zenbefen.client.protocol.action.page.ReorderPageListAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.page.PageResponse
import cc.zenbefen.client.protocol.response.page.ReorderPageResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository

import app.misc.hasPermission
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.templates.PageList
import org.apache.commons.lang3.ArrayUtils

/**
 * The repository and the connection are nullable and set to null in onCleared, so every later use
 * goes through a safe call and does nothing after clearing.
 */
class PageListConstructorViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private var dashboardRepository: DashboardRepository?,
    private var serverConnection: ServerEventListener?,
) : ViewModel() {
    companion object;

    /**
     * Starts false, is set from the account role in init, and is refreshed on each login;
     * requestWelteRa reads it to decide whether blueprints are requested.
     */
    private val blueprintsSupported: MutableLiveData<Boolean> = stateHandle.getLiveData("blueprintsSupported", false)
    private val templateId: MutableLiveData<Long> = stateHandle.getLiveData("templateId", 0L)
    private val blueprint: MutableLiveData<Boolean> = stateHandle.getLiveData("blueprint", false)

    /**
     * Starts true, so the screen shows loading until loadForId, load or a GET_TILES reply clears
     * it.
     */
    private val loadingData = stateHandle.getLiveData("loading", true)
    val loading: LiveData<Boolean> get() = loadingData

    /**
     * Has no default, so it stays null until a template is applied; the create, edit, delete and
     * reorder paths return early while it is null.
     */
    private val pagesData = stateHandle.getLiveData<PageList>("pages")
    val pages: LiveData<PageList> get() = pagesData

    /**
     * Not kept in saved state; postSnack returns it to None after every message.
     */
    private val snackMessageData = MutableLiveData<SnackMessage>(SnackMessage.None) // consumed
    val snackMessage: LiveData<SnackMessage> get() = snackMessageData

    /**
     * Written by reorder as plain id arrays and kept in saved state.
     */
    private val widgetOrder = stateHandle.getLiveData<IntArray>("widgetOrder")
    private val deviceInfoOrder = stateHandle.getLiveData<IntArray>("deviceInfoOrder")

    init {
        // A null role stores null, which requestWelteRa treats as false.
        blueprintsSupported.setValue(accountRepository.role?.hasPermission(Permission.MANAGE_BLUEPRINTS))

        // Every registration passes this ViewModel as owner, filters by one action code and then
        // checks the response type before using it.
        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.LOGIN),
        ) { response ->
            if (response is LoginResponse) {
                val login = response.loginDTO
                if (login != null) {
                    blueprintsSupported.setValue(login.role?.hasPermission(Permission.MANAGE_BLUEPRINTS))
                    // A new login can change the permission, so the data is requested again with
                    // the refreshed blueprint flag.
                    requestWelteRa()
                }
            }
        }

        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TILES),
        ) { response ->
            if (response is WelteRaResponse) {
                // Loading is cleared on any WelteRaResponse, even when its body is null.
                loadingData.setValue(false)
                // The body is only checked for presence; the template itself is read from the
                // repository's welteRaWithWidgets.
                if (response.objectBody as WelteRa? != null) {
                    dashboardRepository?.welteRaWithWidgets
                        ?.let { resolveTemplate(it) }
                }
            }
        }

        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.CREATE_PAGE),
        ) { response ->
            if (response is PageResponse) {
                val pageBody = response.objectBody ?: return@onEventWithArray
                val pageList = pagesData.value ?: return@onEventWithArray

                // WIDGET and DEVICE_INFO_TAB append to the end, so [A, B] becomes [A, B, C];
                // WELCOME replaces the single page. Other types return without republishing.
                when (response.pageType) {
                    PageType.WIDGET -> pageList.widgetPages = pageList.widgetPages + Page(pageBody)
                    PageType.DEVICE_INFO_TAB -> pageList.deviceInfoPages = pageList.deviceInfoPages + Page(pageBody)
                    PageType.WELCOME -> pageList.welcomePage = Page(pageBody)
                    else -> return@onEventWithArray
                }

                // The same PageList instance is changed in place and set again so that observers
                // are notified.
                pagesData.setValue(pageList)
            }
        }

        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.EDIT_PAGE),
        ) { response ->
            if (response is PageResponse) {
                val pageBody = response.objectBody ?: return@onEventWithArray
                val pageList = pagesData.value ?: return@onEventWithArray
                // Looks up the page whose id equals response.pageId in the list chosen by
                // pageType; other types return without republishing.
                when (response.pageType) {
                    PageType.WIDGET -> pageList.widgetPages.find { it.id == response.pageId }?.copy(
                        pageBody
                    )

                    PageType.DEVICE_INFO_TAB -> pageList.deviceInfoPages.find { it.id == response.pageId }
                        ?.copy(
                            pageBody
                        )

                    PageType.WELCOME -> pageList.welcomePage?.copy(pageBody)
                    else -> return@onEventWithArray
                }
                pagesData.setValue(pageList)
            }
        }

        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.DELETE_PAGE),
        ) { response ->
            var deletedPage: Page? = null
            // Only a successful PageResponse removes a page; every other response, including a
            // success of another type, takes the alert branch.
            if (response.isSuccess && response is PageResponse) {
                val pageList = pagesData.value ?: return@onEventWithArray
                when (response.pageType) {
                    PageType.WIDGET -> {
                        // The page is found before the filter so its name is still available for
                        // the snack; if no id matches, the list stays the same and no snack is
                        // posted.
                        deletedPage = pageList.widgetPages.find { it.id == response.pageId }
                        pageList.widgetPages = pageList.widgetPages
                            .filter { it.id != response.pageId }
                            .toTypedArray()

                    }

                    PageType.DEVICE_INFO_TAB -> {
                        deletedPage = pageList.deviceInfoPages.find { it.id == response.pageId }
                        pageList.deviceInfoPages = pageList.deviceInfoPages
                            .filter { it.id != response.pageId }
                            .toTypedArray()

                    }

                    PageType.WELCOME -> {
                        deletedPage = pageList.welcomePage
                        pageList.welcomePage = null
                    }

                    else -> return@onEventWithArray
                }

                pagesData.setValue(pageList)

                deletedPage?.let {
                    postSnack(
                        SnackMessage.Positive(
                            ResourceIds.prop_delete_file_success_no_file,
                            formatArgs = arrayOf(it.name)
                        )
                    )
                }
            } else {
                // The alert text comes from errorMessage only when the response is a PageResponse,
                // otherwise it is null.
                postSnack(
                    SnackMessage.Alert(
                        ResourceIds.delete_error,
                        text = (response as? PageResponse)?.errorMessage
                    )
                )
            }
        }

        serverConnection?.onEventWithArray(
            this,
            shortArrayOf(Action.REORDER_PAGES),
        ) { response ->
            if (!response.isSuccess) {
                requestWelteRa()
                postSnack(SnackMessage.Alert(text = (response as? ReorderPageResponse)?.errorMessage))
            }
        }
    }

    /**
     * Chooses the blueprint or template lookup by the saved flag and returns without change when
     * the id or the item is missing.
     */
    private fun resolveTemplate(welteRa: WelteRa) {
        val id = templateId.value ?: return
        val template = if (blueprint.value == true) {
            welteRa.getBlueprintById(id)
        } else {
            welteRa.getTemplateById(id)
        } ?: return

        applyTemplate(template)
    }

    /**
     * setValue hands the message to active observers at once, and postValue queues None on the
     * main thread, so an observer that subscribes again later receives None instead of the same
     * message.
     */
    private fun postSnack(message: SnackMessage) {
        snackMessageData.setValue(message)
        snackMessageData.postValue(SnackMessage.None)
    }

    /**
     * Builds a new PageList that wraps every entry in Page and replaces the current one, so
     * earlier local changes are dropped.
     */
    private fun applyTemplate(welteRa: TileTemplate) {
        val newPageList = PageList(
            widgetPages = welteRa.widgetPages.map { Page(it) }.toTypedArray(),
            deviceInfoPages = welteRa.deviceInfoPages.map { Page(it) }.toTypedArray(),
            welcomePage = welteRa.welcomePage?.let { Page(it) }
        )
        pagesData.setValue(newPageList)
    }

    override fun onCleared() {
        super.onCleared()
        // Passes the same owner that init used for every onEventWithArray call before both
        // references are dropped.
        serverConnection?.onEvent(this)
        serverConnection = null
        dashboardRepository = null
    }

    /**
     * Sends the saved id and flag, with 0L and false when they are null; the list changes only
     * when the DELETE_PAGE reply arrives.
     */
    fun removeItem(type: PageType, pageIdToDelete: Int) {
        serverConnection?.onServerAction(
            DeletePageAction(
                templateId.value ?: 0L,
                type,
                pageIdToDelete,
                blueprint.value ?: false
            )
        )
    }

    fun loadForId(id: Long, blueprint: Boolean) {
        // The id and flag are stored first so that resolveTemplate and later actions use them.
        templateId.setValue(id)
        this.blueprint.setValue(blueprint)
        val tiles = dashboardRepository?.welteRaWithWidgets
        val template = if (blueprint) tiles?.getBlueprintById(id) else tiles?.getTemplateById(id)
        if (template == null) {
            loadingData.setValue(true)
            requestWelteRa()
        } else {
            loadingData.setValue(false)
            applyTemplate(template)
        }
    }

    /**
     * Does the same lookup as loadForId, but with the id and flag already in saved state.
     */
    fun load() {
        val id = templateId.value ?: return
        val isBlueprint = blueprint.value == true
        val tiles = dashboardRepository?.welteRaWithWidgets
        val template = if (isBlueprint) {
            tiles?.getBlueprintById(id)
        } else {
            tiles?.getTemplateById(id)
        }

        if (template == null) {
            loadingData.setValue(true)
            requestWelteRa()
        } else {
            loadingData.setValue(false)
            applyTemplate(template)
        }
    }

    fun requestWelteRa() {
        // Blueprints are requested when the current item is a blueprint or the role allows
        // managing them.
        val showBlueprints = blueprint.value == true || (blueprintsSupported.value ?: false)
        serverConnection?.onServerAction(GetWelteRaAction(true, showBlueprints))
    }

    fun reorder(pageListType: PageType, id: Int, toId: Int) {
        val draggedId = id
        val targetDropId = toId

        // Any type other than DEVICE_INFO_TAB uses the widget pages.
        val array = if (pageListType == PageType.DEVICE_INFO_TAB) {
            (pagesData.value ?: return).deviceInfoPages ?: return
        } else {
            (pagesData.value ?: return).widgetPages ?: return
        }

        // Linear search that keeps the first match and stays at -1 when the id is absent.
        var fromPosition = -1
        for (i in array.indices) {
            if (array[i].id == draggedId) {
                fromPosition = i
                break
            }
        }

        var toPosition = -1
        for (i in array.indices) {
            if (array[i].id == targetDropId) {
                toPosition = i
                break
            }
        }

        // Returns without sending anything when either id is not in the list.
        if (fromPosition < 0 || fromPosition > array.size ||
            toPosition < 0 || toPosition > array.size
        ) {
            return
        }

        // Swaps rather than moves, in place in the array held by pages: for ids [10, 20, 30, 40],
        // dragging 10 onto 30 gives [30, 20, 10, 40].
        ArrayUtils.swap(array, fromPosition, toPosition)

        // For that example this gives the full order [30, 20, 10, 40], which is saved and then
        // sent.
        val listWithNewOrder = array.map { it.id }.toIntArray()

        if (pageListType == PageType.DEVICE_INFO_TAB) {
            deviceInfoOrder.setValue(listWithNewOrder)
        } else {
            widgetOrder.setValue(listWithNewOrder)
        }

        // The server receives the whole new order; a failed reply is handled by the REORDER_PAGES
        // listener in init.
        serverConnection?.onServerAction(
            ReorderPageListAction(
                templateId.value ?: 0L,
                pageListType,
                listWithNewOrder,
                blueprint.value ?: false
            )
        )
    }
}
