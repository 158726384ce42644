/*
 * Keeps an editable copy of a dashboard tile or page header, together with the data streams it can
 * bind to and the chosen theme. loadHeader must run first: it stores the DashboardInfo that
 * identifies the tile or page, seeds the header and data streams, and asks the server for fresh
 * streams. The handlers registered in init take server responses and update this state only when
 * the response matches the current dashboard. sendHeaderEdit sends the working header when it
 * differs from the original copy. Header, dashboard info, data streams and theme live in the
 * SavedStateHandle, so they survive recreation.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener
import app.templates.ConstructorSettings
import app.templates.DashboardInfo
import app.templates.ThemeMode
import app.widget.filter.PlanLimitHolder

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.GetBlueprintDataStreamsAction
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction
import cc.zenbefen.client.protocol.action.widget.EditHeaderAction
import cc.zenbefen.client.protocol.response.BlueprintDataStreamsResponse
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.HeaderResponse
import cc.zenbefen.client.protocol.response.widget.WidgetResponse
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.ProductRepository

/**
 * The two repositories and the dispatcher are nulled in onCleared, and every later use goes
 * through ?., so calls made after clearing do nothing.
 */
class GaltaVexViewModel(
    stateHandle: SavedStateHandle,
    private val constructorSettings: ConstructorSettings,
    val widgetLimit: PlanLimitHolder,
    // members below can be set to null, when ViewModel cleanup called
    private var dashboardRepository: DashboardRepository?,
    private var productRepository: ProductRepository?,
    private var actionDispatcher: ServerEventListener?,
) : ViewModel() {

    /**
     * headerOrigState is the last header known from the server and headerState is the working copy
     * the UI edits; sendHeaderEdit compares the two.
     */
    private val headerOrigState = stateHandle.getLiveData<Header?>("headerOrig")
    private val headerState = stateHandle.getLiveData<Header?>("header")
    private val dashInfoState = stateHandle.getLiveData<DashboardInfo?>("dashInfo")
    /**
     * Starts as an empty list when nothing was saved, so observers get a non-null list before any
     * streams arrive.
     */
    private val dataStreamsState = stateHandle.getLiveData("dataStreams", ArrayList<DataStream>(0))
    private val themeState = stateHandle.getLiveData("theme", ThemeMode.None)
    /**
     * Not kept in the saved state, so after recreation it starts at None while themeState gets
     * back its saved value.
     */
    private val uiThemeState = MutableLiveData(ThemeMode.None)
    private val snackMessageState = MutableLiveData<SnackMessage>(SnackMessage.None)
    private var locked = false

    val dataStreams: LiveData<ArrayList<DataStream>?> get() = dataStreamsState
    val header: LiveData<Header?> get() = headerState
    val theme: LiveData<ThemeMode> get() = themeState
    val uiTheme: LiveData<ThemeMode> get() = uiThemeState

    /**
     * These getters read dashInfoState on each call; before loadHeader they fall back to TILE,
     * page id -1, product id 0, template id 0L and non-blueprint.
     */
    val dashBoardType get() = dashInfoState.value?.type ?: DashBoardType.TILE
    val pageId get() = dashInfoState.value?.pageId ?: -1
    val pageType get() = dashInfoState.value?.pageType
    /**
     * Starts as a full copy of the repository's welteRaWithWidgets, or an empty WelteRa when the
     * repository or that value is null; the GET_TILES handler replaces it.
     */
    private var welteRa: WelteRa = dashboardRepository?.welteRaWithWidgets?.createFullCopy() as WelteRa? ?: WelteRa()

    val productId get() = dashInfoState.value?.productId ?: 0
    val templateId get() = dashInfoState.value?.templateId ?: 0L
    val isBlueprint get() = dashInfoState.value?.blueprint ?: false

    private fun applyTheme(isDark: Boolean) {
        val mode = if (isDark) ThemeMode.Dark else ThemeMode.Light
        uiThemeState.value = mode
        themeState.value = mode
    }

    /**
     * A blueprint asks by template id. A product needs a non-zero product id, so a loadHeader with
     * the default productId 0 and no blueprint sends no request.
     */
    private fun requestDataStreams() {
        if (isBlueprint) {
            actionDispatcher?.onServerAction(GetBlueprintDataStreamsAction(templateId))
        } else {
            val productId = dashInfoState.value?.productId ?: return
            if (productId == 0) return
            actionDispatcher?.onServerAction(GetProductDataStreamsAction(productId))
        }
    }

    /**
     * Stores two separate copy() results, so edits to the working header do not reach the
     * reference that sendHeaderEdit compares against.
     */
    private fun setHeaders(header: Header) {
        headerOrigState.value = header.copy()
        headerState.value = header.copy()
    }


    init {
        // The login and purchase handlers are registered only while the plan limit is active; they
        // pass the login DTO and the verified plan to widgetLimit.
        if (widgetLimit.isActive) {
            // login
            actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
                if (it is LoginResponse) {
                    it.loginDTO?.let { loginDTO ->
                        widgetLimit.onUserLoaded(loginDTO)
                    }
                }
            }

            // purchase verification
            actionDispatcher?.onEventWithArray(this, shortArrayOf(13)) {
                if (it is VerifyPurchaseResponse) {
                    it.objectBody?.let { body ->
                        widgetLimit.setPlan(body.plan)
                    }
                }
            }
        }

        // header edit
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.MOBILE_EDIT_HEADER)) {
            if (it is HeaderResponse) {
                // Applies only to the header this screen shows. On success both headers are reset
                // to the server's header, so the working copy no longer counts as changed; on
                // failure an alert shows the error text.
                if (matches(it, dashInfoState.value)) {
                    if (it.isSuccess) {
                        it.header?.let { header ->
                            setHeaders(header)
                        }
                    } else {
                        showSnack(SnackMessage.Alert(text = it.errorMessage))
                    }
                }
            }
        }


        // product data streams
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATA_STREAMS)) {
            if (it is ProductDataStreamsResponse) {
                dashInfoState.value?.let { dashInfo ->
                    if (it.productId == dashInfo.productId && !isBlueprint) {
                        val dataStreams = it.objectBody
                        if (!dataStreams.isNullOrEmpty()) {
                            dataStreamsState.value = ArrayList(dataStreams.map { DataStream.copy(it) })
                        } else {
                            dataStreamsState.value = ArrayList(0)
                        }
                    }
                }
            }
        }

        // blueprint data streams
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT)) {
            if (it is BlueprintDataStreamsResponse) {
                // Mirrors the product handler, but needs a blueprint dashboard and a matching
                // template id.
                if (it.templateId == templateId && isBlueprint) {
                    val dataStreams = it.objectBody
                    if (!dataStreams.isNullOrEmpty()) {
                        dataStreamsState.value = ArrayList(dataStreams.map { DataStream.copy(it) })
                    } else {
                        dataStreamsState.value = ArrayList(0)
                    }
                }
            }
        }

        // data stream created
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.CREATE_PRODUCT_DATASTREAM)) {
            // The current list, or a new one if there is none, gets the copied stream appended. It
            // is then assigned back so observers are told of the change.
            if (it.isSuccess && it is DataStreamResponse && !isBlueprint) {
                it.objectBody?.let { newDataStream ->
                    val tempCopy = dataStreamsState.value ?: ArrayList()
                    tempCopy.add(DataStream.copy(newDataStream))
                    dataStreamsState.value = tempCopy
                }
            }
        }

        // data stream updated
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.EDIT_PRODUCT_DATASTREAM)) {
            if (it.isSuccess && it is DataStreamResponse && !isBlueprint) {
                it.objectBody?.let { newDataStream ->
                    dataStreamsState.value?.let { streams ->
                        streams.firstOrNull { it.id == newDataStream.id }?.set(newDataStream)
                        dataStreamsState.value = streams
                    }
                }
            }
        }

        // data stream deleted
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.DELETE_PRODUCT_DATASTREAM)) {
            if (it.isSuccess && it is DataStreamResponse && !isBlueprint) {
                if (it.objectBody != null) {
                    // Builds a new list without the stream whose id is in dataStreamId. A null
                    // list stays null, and a response with a null body removes nothing.
                    dataStreamsState.value = dataStreamsState.value?.filter { stream ->
                        stream.id != it.dataStreamId
                    }?.let {
                        ArrayList(it)
                    }
                }
            }
        }

        // device tiles with widgets
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) {
            // Handled only after loadHeader has set the dashboard info, and only for responses
            // that include widgets.
            val dashInfo = dashInfoState.value
            if (dashInfo != null) {
                if (it is WelteRaResponse && it.isWithWidgets) {
                    it.objectBody?.let {
                        welteRa = it.createFullCopy() as WelteRa
                    }
                    val tile = if (isBlueprint) it.objectBody?.getBlueprintById(templateId) else it.objectBody?.getTemplateById(templateId)
                    // A page is found by its page type (WIDGET when none is set) and page id. Only
                    // headerOrigState changes, so unsent edits in the working header stay and are
                    // compared against the server's newer header.
                    if (dashInfo.type == DashBoardType.PAGE) {
                        if (tile != null) {
                            val page = tile.getPage(dashInfo.pageType ?: PageType.WIDGET, dashInfo.pageId)
                            page?.header?.let { header ->
                                headerOrigState.value = header.copy()
                            }
                        }
                    } else if (tile != null) {
                        tile.header?.let {
                            headerOrigState.value = it.copy()
                        }
                    }
                }
            }
        }

        // widget created or updated
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.CREATE_WIDGET, Action.EDIT_WIDGET)) {
            // A failure shows an alert whose text may be null when the response is not a
            // WidgetResponse. On success the widget is added to the working header in place, and
            // the header is reassigned to notify observers.
            if (!it.isSuccess) {
                showSnack(SnackMessage.Alert(text = (it as? WidgetResponse)?.errorMessage))
            } else {
                (it as? WidgetResponse)?.widget?.let { newWidget ->
                    headerState.value?.let { header ->
                        header.widgets.add(newWidget)
                        headerState.value = header
                    }
                }
            }
        }
        // widget deleted
        actionDispatcher?.onEventWithArray(this, shortArrayOf(Action.DELETE_WIDGET)) {
            if (!it.isSuccess) {
                showSnack(SnackMessage.Alert(text = (it as? WidgetResponse)?.errorMessage))
            } else {
                (it as? WidgetResponse)?.let { widgetResponse ->
                    removeWidget(widgetResponse.widgetId)
                }
            }
        }
    }

    /**
     * The message is set at once and None is posted for a later main-thread pass, so an observer
     * sees the alert once and then a reset.
     */
    private fun showSnack(message: SnackMessage) {
        snackMessageState.value = message
        snackMessageState.postValue(SnackMessage.None)
    }

    fun reloadHeader() {
        // Reads the repository's welteRaWithWidgets, not the local welteRa copy, and stops when no
        // tile matches the template id.
        val tile = (if (isBlueprint) dashboardRepository?.welteRaWithWidgets?.getBlueprintById(templateId) else dashboardRepository?.welteRaWithWidgets?.getTemplateById(templateId)) ?: return
        if (dashBoardType == DashBoardType.PAGE) {
            // For a page with no header, both header states stay as they were.
            tile.getPage(pageType ?: PageType.WIDGET, pageId)?.header?.let { header ->
                setHeaders(header)
            }
        } else {
            setHeaders(tile.header!!)
        }
    }

    /**
     * Changes only the UI theme, unlike applyTheme, which also sets the saved theme.
     */
    fun setUiTheme(isDark: Boolean) {
        uiThemeState.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
    }

    fun sendHeaderEdit() {
        if (locked) return
        val orig = headerOrigState.value ?: return
        val header = headerState.value ?: return
        // Nothing is sent unless both headers and the dashboard info exist and the working header
        // is not equal to the original. The reply comes back through the header edit handler
        // registered in init.
        if (header != orig) {
            val dashInfo = dashInfoState.value ?: return
            when (dashInfo.type) {
                DashBoardType.PAGE -> {
                    actionDispatcher?.onServerAction(
                        EditHeaderAction(
                            dashInfo.templateId,
                            dashInfo.pageId,
                            dashInfo.pageType,
                            isBlueprint,
                            header
                        )
                    )
                }
                DashBoardType.TILE -> {
                    actionDispatcher?.onServerAction(
                        EditHeaderAction(
                            dashInfo.templateId,
                            isBlueprint,
                            header
                        )
                    )
                }
                else -> {

                }
            }
        }
    }

    /**
     * The callback changes the header in place and returns true to publish it again. Returning
     * false skips the notification, though any change already made stays in the header.
     */
    fun updateHeader(function: (Header) -> Boolean) {
        headerState.value?.let { header ->
            if (function(header)) {
                headerState.value = header
            }
        }
    }

    /**
     * Sets only the saved theme; the UI theme stays as it is.
     */
    fun setTheme(theme: ThemeMode) {
        themeState.value = theme
    }


    override fun onCleared() {
        super.onCleared()
        // Passes this ViewModel to the dispatcher's onEvent before dropping the dispatcher and
        // both repositories.
        actionDispatcher?.onEvent(this)
        actionDispatcher = null
        productRepository = null
        dashboardRepository = null
    }

    /**
     * The argument is a widget id; an id the header does not hold changes nothing.
     */
    fun removeWidget(widgetId: Int) {
        headerState.value?.let { header ->
            header.widgets.remove(widgetId)
            // The header is reassigned even when nothing was removed, so observers are notified
            // either way.
            headerState.value = header
        }
    }

    fun findDataStream(id:Int): DataStream? {
        // Returns null when the list is null or no stream has that id; the first match wins.
        return dataStreamsState.value?.firstOrNull { it.id == id }
    }

    fun loadHeader(
        header: Header,
        dashBoardType: DashBoardType = DashBoardType.TILE,
        gridMode: GridMode = GridMode.COLUMNS_24,
        productId: Int = 0,
        templateId: Long = -1,
        blueprint: Boolean = false,
        pageId: Int = -1,
        pageType: PageType? = null,
        theme: Boolean = true) {
        // Dashboard info is set first, because the theme, header and request steps that follow
        // read it through the getters.
        dashInfoState.value = DashboardInfo(dashBoardType, gridMode, productId, templateId, blueprint, pageId, pageType)
        applyTheme(theme)
        setHeaders(header)

        // Cached streams for the product are shown at once when there are any; otherwise the
        // current list, possibly restored, stays. Example: productId 7 shows the cached streams
        // for 7, then sends GetProductDataStreamsAction(7), and the response replaces the list.
        val dataStreamsFrom = productRepository?.getDataStreamsByProduct(productId)
        if (!dataStreamsFrom.isNullOrEmpty()) {
            dataStreamsState.value = ArrayList(dataStreamsFrom.map { DataStream.copy(it) })
        }

        requestDataStreams()
    }
    companion object {

        /**
         * A header response counts only if template id, blueprint flag, page type and page id all
         * equal the current dashboard's; a null dashboard never matches.
         */
        private fun matches(response: HeaderResponse, dashInfo: DashboardInfo?): Boolean {
            return dashInfo != null && response.templateId == dashInfo.templateId &&
                    response.isBlueprint == dashInfo.blueprint &&
                    response.pageType == dashInfo.pageType &&
                    response.pageId == dashInfo.pageId
        }

    }



}
