/*
 * Keeps the editing state for one widget in a dashboard constructor and exchanges actions and
 * replies with the server through the event listener. loadWidget must run first: it stores the
 * dashboard info, page, gradient and theme state and three widget snapshots (original, working and
 * preview), then shows cached data streams and asks the server for fresh ones. UI edits go through
 * applyWidgetChange, applyWidgetAction and the setters built on them: these change the working
 * widget in place and then rebuild the preview. The handlers registered in init refresh the
 * widget, the data streams and the page list from server replies, and commitWidgetEdits and
 * deleteWidget send the matching edit or delete action. onCleared hands this owner back to the
 * client and drops all external references.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.GetBlueprintDataStreamsAction
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction
import cc.zenbefen.client.protocol.action.widget.DeleteGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.DeleteWidgetAction
import cc.zenbefen.client.protocol.action.widget.EditGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.EditWidgetAction
import cc.zenbefen.client.protocol.response.BlueprintDataStreamsResponse
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.WidgetResponse
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget
import cc.zenbefen.model.core.widget.HasGradient
import cc.zenbefen.model.core.widget.HasThemeSettings
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget
import cc.zenbefen.model.core.widget.MultiPinWidget
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget
import cc.zenbefen.model.core.widget.PageInfoWidget
import cc.zenbefen.model.core.widget.RangedOnePinWidget
import cc.zenbefen.model.core.widget.SplitMergeWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.ProductRepository
import app.util2.toHashedHex
import kotlinx.coroutines.launch
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.templates.ActionState
import app.templates.ConstructorSettings
import app.templates.DashboardInfo
import app.templates.GradientInfo
import app.templates.ThemeMode
import app.templates.WidgetPageInfo
import app.templates.WidgetSplitMergeInfo

/**
 * The repositories and the client are nullable vars so that onCleared can null them. Every use
 * goes through a safe call, so after clearing, requests and lookups silently do nothing. The state
 * handle backs most of the LiveData below under fixed keys; renaming a key loses state that was
 * saved under the old key.
 */
class WidgetConstructorViewModel(
    stateHandle: SavedStateHandle,
    val constructorSettings: ConstructorSettings,
    private var dashboardRepository: DashboardRepository?,
    private var productRepository: ProductRepository?,
    private var client: ServerEventListener?,
) : ViewModel() {
    /**
     * Set to true only after a successful delete reply. From then on commitWidgetEdits returns at
     * once, so no edit is sent for a widget that is already gone.
     */
    private var saved: Boolean = false

    /**
     * Snapshot taken when the widget was loaded or last updated by the server. Server replies are
     * matched against its id, deleteWidget uses its id, and commitWidgetEdits compares the working
     * widget against it to decide whether to send anything.
     */
    private val widgetOrigState: MutableLiveData<Widget?> = stateHandle.getLiveData("widgetOrig")
    /**
     * Copy shown in the preview. setWidgetState caps its height, and pushWidgetPins rebuilds it
     * from the working widget after each edit while keeping its live pin values.
     */
    private val widgetPreviewState: MutableLiveData<Widget?> = stateHandle.getLiveData("widgetPreview")
    /**
     * Working copy that the edit methods change in place. Because the same object is assigned
     * again, observers are notified without a new widget being created.
     */
    private val widgetState: MutableLiveData<Widget?> = stateHandle.getLiveData("widget")
    private val dashInfoState: MutableLiveData<DashboardInfo?> = stateHandle.getLiveData("dashInfo")
    private val splitInfoState: MutableLiveData<WidgetSplitMergeInfo?> = stateHandle.getLiveData("splitInfo")
    private val pageInfoState: MutableLiveData<WidgetPageInfo?> = stateHandle.getLiveData("pageInfo")
    private val gradientInfoState: MutableLiveData<GradientInfo?> = stateHandle.getLiveData("gradientInfo")
    /**
     * Starts as an empty list. Load and fetch replies replace the list, a create reply appends to
     * it in place, and an edit reply changes one item in place.
     */
    private val dataStreamsState: MutableLiveData<ArrayList<DataStream>?> =
        stateHandle.getLiveData("dataStreams", ArrayList(0))
    /**
     * Saved theme for widgets that implement HasThemeSettings, and None for all other widgets. It
     * differs from themeModeState below, which is not saved and only follows dark or light.
     */
    private val themeSettingsState: MutableLiveData<ThemeMode> = stateHandle.getLiveData("theme", ThemeMode.None)
    private val themeModeState: MutableLiveData<ThemeMode> = MutableLiveData(ThemeMode.None)
    /**
     * One-shot event. setSnackMessage resets it to None right after emitting.
     */
    private val snackMessageState: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)
    /**
     * One-shot save or delete result. setSaveState resets it to None right after emitting.
     */
    private val saveState: MutableLiveData<ActionState> = MutableLiveData(ActionState.None)

    /**
     * Falls back to 0 before loadWidget has run, even though loadWidget itself defaults templateId
     * to -1.
     */
    val templateId: Long
        get() = dashInfoState.value?.templateId ?: 0L

    val productId: Int
        get() = dashInfoState.value?.productId ?: 0

    val gridMode: GridMode
        get() = dashInfoState.value?.gridMode ?: GridMode.COLUMNS_24

    /**
     * Falls back to -1 before loadWidget has run, the same value loadWidget uses as its default.
     */
    val pageId: Int
        get() = dashInfoState.value?.pageId ?: -1

    val pageType: PageType?
        get() = dashInfoState.value?.pageType

    val dashBoardType: DashBoardType
        get() = dashInfoState.value?.type ?: DashBoardType.TILE

    val pageInfoLiveData: LiveData<WidgetPageInfo?>
        get() = pageInfoState

    val themeSettingsLiveData: LiveData<ThemeMode>
        get() = themeSettingsState

    val widgetPreviewLiveData: LiveData<Widget?>
        get() = widgetPreviewState

    val widgetLiveData: LiveData<Widget?>
        get() = widgetState

    val themeModeLiveData: LiveData<ThemeMode>
        get() = themeModeState

    val snackMessageLiveData: LiveData<SnackMessage>
        get() = snackMessageState

    val dataStreamsLiveData: LiveData<ArrayList<DataStream>?>
        get() = dataStreamsState

    val gradientInfoLiveData: LiveData<GradientInfo?>
        get() = gradientInfoState

    val saveStateLiveData: LiveData<ActionState>
        get() = saveState

    fun isBlueprint(): Boolean = dashInfoState.value?.blueprint ?: false

    val isWidgetChanged: Boolean
        get() = widgetState.value?.isChanged ?: false

    /**
     * Each handler below is registered with this view model as its owner. The same owner is passed
     * to the client again in onCleared.
     */
    init {
        // An edit reply for this template and this widget resets all three snapshots through
        // setWidgetState. Any local edits made after the commit are replaced by the server's
        // version, and the new original becomes the baseline for the next comparison.
        client?.onEventWithArray(this, shortArrayOf(Action.EDIT_WIDGET, Action.EDIT_GROUP_WIDGET)) {
            if (it is WidgetResponse &&
                it.templateId == dashInfoState.value?.templateId &&
                it.widgetId == widgetOrigState.value?.id
            ) {
                it.widget?.let { w -> setWidgetState(w) }
            }
        }

        // A delete reply for this widget emits Deleted and blocks later commits through saved. A
        // failed reply shows an alert with the server's error text instead.
        client?.onEventWithArray(this, shortArrayOf(Action.DELETE_WIDGET, Action.DELETE_GROUP_WIDGET)) {
            if (it is WidgetResponse &&
                it.templateId == dashInfoState.value?.templateId &&
                it.widgetId == widgetOrigState.value?.id
            ) {
                if (it.isSuccess) {
                    setSaveState(ActionState.Deleted)
                    saved = true
                } else {
                    setSnackMessage(SnackMessage.Alert(ResourceIds.errorTitle, text = it.errorMessage))
                }
            }
        }

        // Taken only for the loaded product, and only when the dashboard is not a blueprint. Each
        // stream passes through DataStream.copy. A null or empty body clears the list to empty
        // rather than leaving the old list.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATA_STREAMS)) {
            if (it is ProductDataStreamsResponse &&
                it.productId == dashInfoState.value?.productId &&
                !isBlueprint()
            ) {
                val objectBody = it.objectBody
                if (!objectBody.isNullOrEmpty()) {
                    dataStreamsState.value = ArrayList(objectBody.map { ds -> DataStream.copy(ds) })
                } else {
                    dataStreamsState.value = ArrayList(0)
                }
            }
        }
        // Blueprint counterpart of the handler above. It matches on templateId instead of
        // productId and is ignored unless the dashboard is a blueprint.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT)) {
            if (it is BlueprintDataStreamsResponse && it.templateId == templateId && isBlueprint()) {
                val objectBody = it.objectBody
                if (!objectBody.isNullOrEmpty()) {
                    dataStreamsState.value = ArrayList(objectBody.map { ds -> DataStream.copy(ds) })
                } else {
                    dataStreamsState.value = ArrayList(0)
                }
            }
        }

        // Appends to the current list in place and assigns the same list again so that observers
        // are notified. A missing list starts as a new empty one. The only filters are success,
        // response type and non-blueprint.
        client?.onEventWithArray(this, shortArrayOf(Action.CREATE_PRODUCT_DATASTREAM)) {
            if (it.isSuccess && it is DataStreamResponse && !isBlueprint()) {
                it.objectBody?.let { res ->
                    val dataStreams = dataStreamsState.value ?: ArrayList()
                    dataStreams.add(DataStream.copy(res))
                    dataStreamsState.value = dataStreams
                }
            }
        }
        // Copies the edited stream into the matching item through set. The LiveData is not
        // assigned again, so observers see the change only when they next read the list. A stream
        // id that is not in the list is ignored.
        client?.onEventWithArray(this, shortArrayOf(Action.EDIT_PRODUCT_DATASTREAM)) {
            if (it.isSuccess && it is DataStreamResponse && !isBlueprint()) {
                it.objectBody?.let { ds ->
                    dataStreamsState.value?.find { d ->
                        d.id == ds.id
                    }?.set(ds)
                }
            }
        }
        // Removes every item whose id equals dataStreamId and assigns a new list. This happens
        // only when the reply carries a body. If the current list is null it stays null.
        client?.onEventWithArray(this, shortArrayOf(Action.DELETE_PRODUCT_DATASTREAM)) { response ->
            if (response.isSuccess && response is DataStreamResponse && !isBlueprint()) {
                response.objectBody?.let {
                    dataStreamsState.value =
                        dataStreamsState.value?.filterNot { d -> d.id == response.dataStreamId }?.let { d ->
                            ArrayList(d)
                        }
                }
            }
        }

        // Refreshes the page list of the page info with the pages of the loaded template or
        // blueprint. It runs only when page info exists and the reply includes widgets. The pages
        // array is replaced inside the existing info object, and pageInfoState is not assigned
        // again.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) {
            val pageInfo = pageInfoState.value ?: return@onEventWithArray
            if (it !is WelteRaResponse) {
                return@onEventWithArray
            }

            if (!it.isWithWidgets) {
                return@onEventWithArray
            }

            val template = if (isBlueprint()) {
                it.objectBody?.getBlueprintById(templateId)
            } else {
                it.objectBody?.getTemplateById(templateId)
            }

            if (template != null) {
                template.widgetPages?.let { pagesFromServer ->
                    pageInfo.pages = pagesFromServer.map { p -> Page(p) }.toTypedArray()
                }
            }
        }
    }

    /**
     * themeModeState always becomes Dark or Light. themeSettingsState follows it only for widgets
     * with theme settings. For example, a dark theme on a widget without HasThemeSettings gives
     * themeMode Dark and themeSettings None.
     */
    private fun applyTheme(
        isDark: Boolean,
        widget: Widget,
    ) {
        themeModeState.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
        themeSettingsState.value = if (widget is HasThemeSettings) {
            if (isDark) ThemeMode.Dark else ThemeMode.Light
        } else {
            ThemeMode.None
        }
    }

    /**
     * Blueprints are fetched by templateId. Product streams need dashboard info and a non-zero
     * productId, so with the default productId 0 no request is sent.
     */
    private fun requestDataStreams() {
        if (isBlueprint()) {
            client?.onServerAction(GetBlueprintDataStreamsAction(templateId))
        } else {
            val pId = dashInfoState.value?.productId ?: return
            if (pId == 0) return
            client?.onServerAction(GetProductDataStreamsAction(pId))
        }
    }

    /**
     * Each of the three states gets its own createFullCopy result rather than sharing the widget
     * object that was passed in. Edits to the working copy therefore leave the original snapshot
     * available for the equality check in commitWidgetEdits.
     */
    private fun setWidgetState(widget: Widget) {
        widgetOrigState.value = widget.createFullCopy()
        widgetState.value = widget.createFullCopy()
        widgetPreviewState.value = widget.createFullCopy().apply {
            // For example, a height of 20 is shown as 16, and a height of 8 is left unchanged.
            if (height > 16) height = 16 // Preview height is capped at 16
        }

        // Ids of the data streams of the inactive mode are reset
        splitInfoState.value = if (widget is SplitMergeWidget && widget is MultiPinWidget) {
            val isSplitState = widget.isSplit
            // For example, a split widget with stream ids 5 and 7 yields a merge stream copied
            // from stream 0 with id 0, while the split copies keep 5 and 7. A merged widget keeps
            // the id on the merge stream and sets the split copies to 0.
            val mergeDataStream = DataStream.copy(widget.getDataStream(0)).apply {
                if (widget.isSplit) id = 0
            }
            val splitDataStreams = widget.dataStreams.map { s ->
                DataStream.copy(s).apply {
                    if (!widget.isSplit) id = 0
                }
            }.toTypedArray()
            WidgetSplitMergeInfo(isSplitState, mergeDataStream, splitDataStreams)
        } else {
            null
        }
    }

    /**
     * The value is set at once and a reset to None is posted. Current observers receive the state
     * once, and an observer that subscribes later sees None instead of a repeat. It uses value, so
     * it must be called on the main thread.
     */
    private fun setSaveState(state: ActionState) {
        saveState.value = state
        saveState.postValue(ActionState.None)
    }

    /**
     * Same one-shot pattern as setSaveState: set at once, then reset to None by post.
     */
    private fun setSnackMessage(message: SnackMessage) {
        snackMessageState.value = message
        snackMessageState.postValue(SnackMessage.None)
    }

    /**
     * Must be called before any other method, because the getters, the server handlers and every
     * request read the dashboard info it stores. The defaults describe a tile dashboard with no
     * product, template or page.
     */
    fun loadWidget(
        widget: Widget,
        type: DashBoardType = DashBoardType.TILE,
        gridMode: GridMode = GridMode.COLUMNS_24,
        productId: Int = 0,
        templateId: Long = -1,
        isBlueprint: Boolean = false,
        pageId: Int = -1,
        pageType: PageType? = null,
        isDarkThemeEnabled: Boolean = true,
    ) {
        // The arguments are positional, in this order: type, gridMode, productId, templateId,
        // isBlueprint, pageId, pageType.
        dashInfoState.value = DashboardInfo(
            type, gridMode, productId, templateId, isBlueprint, pageId, pageType,
        )

        // Set only for widgets with page info, and null for every other widget. The page list
        // comes from the repository's cached template or blueprint and later from the GET_TILES
        // handler.
        pageInfoState.value = (widget as? PageInfoWidget)?.let { pageWidget ->
            val pageInfo = pageWidget.pageInfo
            // The qualified templateId is the getter, which reads the dashboard info assigned just
            // above. It therefore equals the templateId parameter that shadows it here.
            val repoPages = with(dashboardRepository?.welteRaWithWidgets) {
                if (isBlueprint) {
                    this?.getBlueprintById(this@WidgetConstructorViewModel.templateId)
                } else {
                    this?.getTemplateById(this@WidgetConstructorViewModel.templateId)
                }
            }

            // For example, if the widget points to page 5 and the dashboard page is 5, close mode
            // is on and the open page is 5. On page 3, close mode is off and the open page is 5.
            // With no page info, close mode is off and the open page is -1.
            val openPageId = pageInfo?.pageId ?: -1
            val isClosePageMode = pageInfo != null && pageId == pageInfo.pageId

            WidgetPageInfo(
                isClosePageMode,
                pageId,
                openPageId,
                repoPages?.widgetPages?.map { p -> Page(p) }?.toTypedArray() ?: emptyArray(),
            )
        }

        // Set only for widgets with a gradient. hasThemeColor is true when the widget also has
        // theme settings.
        gradientInfoState.value = (widget as? HasGradient)?.run {
            GradientInfo(
                colorRamp = gradientColorRamp,
                isSolidGradientOnly = isSolidGradientOnly,
                maxGradientColorCount = maxGradientColorCount,
                dataStreamId = gradientDataStreamId,
                hasThemeColor = (this is HasThemeSettings)
            )
        }

        applyTheme(isDarkThemeEnabled, widget)

        setWidgetState(widget)

        // Cached streams for productId are shown at once. A fresh request is sent in every branch,
        // and its reply replaces the list through the handlers in init.
        productRepository?.run {
            val dataStreams = getDataStreamsByProduct(productId)
            if (!dataStreams.isNullOrEmpty()) {
                dataStreamsState.value = ArrayList(dataStreams.map { s -> DataStream.copy(s) })
                requestDataStreams()
            } else {
                requestDataStreams()
            }
        } ?: run {
            requestDataStreams()
        }
    }

    /**
     * Runs on viewModelScope. The current preview pin values are read before the preview is
     * replaced by a new copy of the working widget, so live values survive edits. For example, if
     * a three-stream preview holds a, b and c and the edited widget has four streams, the fourth
     * gets null. A one-pin preview passes its value to a one-pin widget.
     */
    private fun pushWidgetPins(actual: Widget) {
        viewModelScope.launch {
            val pinsData = widgetPreviewState.value?.let { w ->
                when (w) {
                    is OnePinWidget -> arrayOf(w.value)
                    is MultiPinWidget -> w.dataStreams.map { it.value }.toTypedArray()
                    else -> null
                }
            }

            widgetPreviewState.value = actual.createFullCopy().apply {
                if (height > 16) height = 16

                when (this) {
                    is OnePinWidget -> value = pinsData?.getOrNull(0)
                    is MultiPinWidget -> dataStreams.forEachIndexed { index, dataStream ->
                        dataStream.value = pinsData?.getOrNull(index)
                    }
                }
            }
        }
    }

    /**
     * Uses the original snapshot's id. The action is chosen by dashboard type, header or not, and
     * blueprint or not. A page dashboard with no pageType and any unlisted type send nothing. The
     * result comes back through the delete handler in init.
     */
    fun deleteWidget() {
        val widget = widgetOrigState.value ?: return
        val dashInfo = dashInfoState.value ?: return

        when (dashInfo.type) {
            DashBoardType.TILE -> {
                when (widget) {
                    is HeaderWidget -> if (isBlueprint()) {
                        client?.onServerAction(
                            DeleteWidgetAction.newDeleteBlueprintTileTemplateHeaderWidgetAction(
                                dashInfo.templateId,
                                widget.id,
                            ),
                        )
                    } else {
                        client?.onServerAction(
                            DeleteWidgetAction.newDeleteTileTemplateHeaderWidgetAction(
                                dashInfo.templateId,
                                widget.id,
                            ),
                        )
                    }

                    else -> if (isBlueprint()) {
                        client?.onServerAction(
                            DeleteWidgetAction.newDeleteBlueprintTileTemplateWidgetAction(
                                dashInfo.templateId,
                                widget.id,
                            ),
                        )
                    } else {
                        client?.onServerAction(
                            DeleteWidgetAction.newDeleteTileTemplateWidgetAction(
                                dashInfo.templateId,
                                widget.id,
                            ),
                        )
                    }
                }
            }

            DashBoardType.PAGE -> {
                dashInfo.pageType?.let { pageType ->
                    when (widget) {
                        is HeaderWidget -> if (isBlueprint()) {
                            client?.onServerAction(
                                DeleteWidgetAction.newDeleteBlueprintPageHeaderWidgetAction(
                                    dashInfo.templateId,
                                    dashInfo.pageId,
                                    pageType,
                                    widget.id,
                                ),
                            )
                        } else {
                            client?.onServerAction(
                                DeleteWidgetAction.newDeletePageHeaderWidgetAction(
                                    dashInfo.templateId,
                                    dashInfo.pageId,
                                    pageType,
                                    widget.id,
                                ),
                            )
                        }

                        else -> if (isBlueprint()) {
                            client?.onServerAction(
                                DeleteWidgetAction.newDeleteBlueprintPageWidgetAction(
                                    dashInfo.templateId,
                                    dashInfo.pageId,
                                    pageType,
                                    widget.id,
                                ),
                            )
                        } else {
                            client?.onServerAction(
                                DeleteWidgetAction.newDeletePageWidgetAction(
                                    dashInfo.templateId,
                                    dashInfo.pageId,
                                    pageType,
                                    widget.id,
                                ),
                            )
                        }
                    }
                }
            }

            // Group widgets use a single action, whether or not the widget is a header and whether
            // or not the dashboard is a blueprint.
            DashBoardType.GROUP -> {
                client?.onServerAction(DeleteGroupWidgetAction(dashInfo.templateId, widget.id))
            }

            else -> {}
        }
    }

    /**
     * Prepares the working widget, returns early when it equals the original, and otherwise sends
     * the edit action that fits the dashboard. The reply comes back through the edit handler in
     * init, which resets all snapshots.
     */
    fun commitWidgetEdits() {
        if(saved) return

        val orig = widgetOrigState.value ?: return
        val actual = widgetState.value ?: return

        // Disabled analytics is cleared to null before the comparison. It is therefore compared
        // and sent as absent.
        when (actual) {
            is InteractionAnalyticsWidget -> if (actual.analytics?.enabled == false) {
                actual.analytics = null
            }

            is ButtonOrSwitchAnalyticsWidget -> if (actual.analytics?.enabled == false) {
                actual.analytics = null
            }
        }

        // The gradient settings are written into the widget here, because setRampColor and
        // setThemeColor only change the gradient info. When a gradient is selected the ramp is
        // passed on; otherwise a ramp of the theme color alone is used. The stream lookup gives
        // null if the streams are not loaded.
        gradientInfoState.value?.run {
            if (actual is HasGradient) {
                actual.setGradientColorRamp(
                    if (isGradientSelected) ColorRamp(colorRamp) else ColorRamp(themeColor),
                    findDataStream(actual.gradientDataStreamId),
                )
            }
        }

        // Depends on Widget equality. When nothing differs, no request is sent and no reply is
        // expected.
        if (actual == orig) {
            return
        }

        dashInfoState.value?.let { dInfo ->
            dInfo.type?.let { type ->
                when (type) {
                    DashBoardType.TILE -> {
                        if (orig is HeaderWidget) {
                            if (isBlueprint()) {
                                client?.onServerAction(
                                    EditWidgetAction.newEditBlueprintTileTemplateHeaderWidgetAction(dInfo.templateId, actual),
                                )
                            } else {
                                client?.onServerAction(
                                    EditWidgetAction.newEditTileTemplateHeaderWidgetAction(dInfo.templateId, actual),
                                )
                            }
                        } else {
                            if (isBlueprint()) {
                                client?.onServerAction(
                                    EditWidgetAction.newEditBlueprintTileTemplateWidgetAction(dInfo.templateId, actual),
                                )
                            } else {
                                client?.onServerAction(
                                    EditWidgetAction.newEditTileTemplateWidgetAction(dInfo.templateId, actual),
                                )
                            }
                        }
                    }

                    // Page edits need a pageType. Without one, nothing is sent.
                    DashBoardType.PAGE -> {
                        dInfo.pageType?.let {
                            if (orig is HeaderWidget) {
                                if (isBlueprint()) {
                                    client?.onServerAction(
                                        EditWidgetAction.newEditBlueprintPageHeaderWidgetAction(
                                            dInfo.templateId,
                                            dInfo.pageId,
                                            it,
                                            actual,
                                        ),
                                    )
                                } else {
                                    client?.onServerAction(
                                        EditWidgetAction.newEditPageHeaderWidgetAction(
                                            dInfo.templateId,
                                            dInfo.pageId,
                                            it,
                                            actual,
                                        ),
                                    )
                                }
                            } else {
                                if (isBlueprint()) {
                                    client?.onServerAction(
                                        EditWidgetAction.newEditBlueprintPageWidgetAction(
                                            dInfo.templateId,
                                            dInfo.pageId,
                                            it,
                                            actual,
                                        ),
                                    )
                                } else {
                                    client?.onServerAction(
                                        EditWidgetAction.newEditPageWidgetAction(
                                            dInfo.templateId,
                                            dInfo.pageId,
                                            it,
                                            actual,
                                        ),
                                    )
                                }
                            }
                        }
                    }

                    DashBoardType.GROUP -> {
                        client?.onServerAction(EditGroupWidgetAction(dInfo.templateId, actual))
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The block changes the working widget in place and returns whether to notify observers by
     * assigning the same object again. The preview is rebuilt even when the block returns false.
     */
    fun applyWidgetChange(block: (Widget) -> Boolean) {
        widgetState.value?.let { widget ->
            if (block.invoke(widget)) {
                widgetState.value = widget
            }
            pushWidgetPins(widget)
        }
    }

    /**
     * Never notifies widget observers. Only the preview is rebuilt.
     */
    fun applyWidgetAction(block: (Widget) -> Unit) {
        widgetState.value?.let { widget ->
            block.invoke(widget)
            pushWidgetPins(widget)
        }
    }

    /**
     * After the stream is set, the gradient stream id is read back from the widget, so the
     * gradient info follows whatever stream the widget uses for its gradient. Widgets without
     * multiple pins are left unchanged and are not re-emitted.
     */
    fun setMultiPinStream(dataStream: DataStream?, index: Int) {
        applyWidgetChange {
            when (it) {
                is MultiPinWidget -> {
                    it.setDataStream(index, dataStream)
                    if (it is HasGradient) {
                        gradientInfoState.value?.dataStreamId = it.gradientDataStreamId
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    fun setOnePinStream(dataStream: DataStream?) {
        gradientInfoState.value?.run {
            // A provisional id, the stream id or 0 when null. For gradient widgets it is
            // overwritten below with the widget's own gradient stream id.
            dataStreamId = dataStream?.id ?: 0
        }
        applyWidgetChange {
            when (it) {
                is OnePinWidget -> {
                    it.setDataStream(dataStream)
                    // Ranged widgets take their min and max from the stream unless they override
                    // min and max and that override is on.
                    if (it is RangedOnePinWidget) {
                        if (it !is OverrideMinMaxWidget || !it.isOverrideMinMax) {
                            it.min = dataStream.widgetMinValue()
                            it.max = dataStream.widgetMaxValue()
                        }
                    }
                    if (it is HasGradient) {
                        gradientInfoState.value?.dataStreamId = it.gradientDataStreamId
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    /**
     * Only changes the gradient info. The widget gets the new color on the next
     * setGradientEnabled, setColorRamp or commitWidgetEdits.
     */
    fun setRampColor(index: Int, color: Int, isFrom: Boolean) {
        gradientInfoState.value?.run {
            colorRamp?.setColor(index, color, isFrom)
        }
    }

    /**
     * A gradient needs at least two colors. For example, enabling it with a one-color ramp
     * replaces the ramp with the theme color twice. The block always returns true, so the widget
     * is re-emitted even when it has no gradient.
     */
    fun setGradientEnabled(isEnabled: Boolean) {
        gradientInfoState.value?.run {
            isGradientSelected = isEnabled
            if (isEnabled && colorRamp.themeColors.size < 2) {
                colorRamp = ColorRamp(arrayOf(themeColor, themeColor))
            }
            applyWidgetChange {
                if (it is HasGradient) {
                    it.setGradientColorRamp(
                        if (isGradientSelected) ColorRamp(colorRamp) else ColorRamp(themeColor),
                        findDataStream(it.gradientDataStreamId),
                    )
                }

                true
            }
        }
    }

    /**
     * isFrom selects the light variant, and otherwise the dark variant is set. The color is stored
     * as a hex string from toHashedHex. The widget is not updated here.
     */
    fun setThemeColor(color: Int, isFrom: Boolean) {
        gradientInfoState.value?.run {
            themeColor =
                if (isFrom) {
                    themeColor.copy(light = color.toHashedHex())
                } else {
                    themeColor.copy(dark = color.toHashedHex())
                }
        }
    }

    /**
     * The ramp is stored in the gradient info, and ColorRamp(colorRamp) is written into the
     * widget. The widget is always re-emitted.
     */
    fun setColorRamp(colorRamp: ColorRamp) {
        gradientInfoState.value?.colorRamp = colorRamp
        applyWidgetChange {
            if (it is HasGradient) {
                it.setGradientColorRamp(ColorRamp(colorRamp), findDataStream(it.gradientDataStreamId))
            }

            true
        }
    }

    fun setTheme(theme: ThemeMode) {
        themeSettingsState.value = theme
    }

    /**
     * Returns null when the list is not loaded or no stream has that id.
     */
    fun findDataStream(id: Int): DataStream? = dataStreamsState.value?.find { it.id == id }

    /**
     * Collects the stream ids at every index except index and skips ids that are zero or less. It
     * returns null when none remain or the widget has no multiple pins. For example, ids 4, 0 and
     * 9 give [4] for index 2 and [9] for index 0.
     */
    fun getOtherDataStreamIds(index: Int): IntArray? = (widgetState.value as? MultiPinWidget)?.run {
        var ids: IntArray? = null
        for (i in 0 until dataStreamsCount) {
            if (i == index) continue
            val dsId = getDataStreamId(i)
            if (dsId > 0) ids = ids?.plus(dsId) ?: intArrayOf(dsId)
        }
        ids
    }

    /**
     * In split mode only one slot changes; in merged mode every slot gets the same stream. The
     * choice is mirrored into the split info so that setSplit can restore it later. For example, a
     * merged three-stream widget gets the stream in all three slots and a copy as the merge
     * stream.
     */
    fun updateDataStream(dataStream: DataStream?, isSplit: Boolean = false, index: Int = 0) {
        applyWidgetChange {
            when (it) {
                is MultiPinWidget -> {
                    if (isSplit) {
                        it.setDataStream(index, dataStream)
                    } else {
                        for (i in 0 until it.dataStreamsCount) {
                            it.setDataStream(i, dataStream)
                        }
                    }

                    splitInfoState.value?.apply {
                        splitMode = isSplit
                        // index must be below the length of splitDataStreams, or this assignment
                        // throws.
                        if (isSplit) splitDataStreams[index] = DataStream.copy(dataStream)
                        else mergeDataStream = DataStream.copy(dataStream)
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    /**
     * Flips the mode and loads the widget's slots from the stored split streams or from the single
     * merge stream. splitDataStreams must have at least dataStreamsCount entries. Without split
     * info, only the flag changes.
     */
    fun setSplit(enabled: Boolean) {
        applyWidgetChange {
            if (it is SplitMergeWidget && it is MultiPinWidget) {
                it.isSplit = enabled
                splitInfoState.value?.apply {
                    splitMode = enabled
                    for (i in 0 until it.dataStreamsCount) {
                        if (enabled) {
                            it.setDataStream(i, splitDataStreams[i])
                        } else {
                            it.setDataStream(i, mergeDataStream)
                        }
                    }
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Assigns the working widget to itself so that observers see changes made in place outside
     * applyWidgetChange. It does nothing when no widget is loaded.
     */
    fun refreshWidget() {
        widgetState.value?.run {
            widgetState.value = this
        }
    }


    /**
     * Reads the repository's cached template or blueprint. It returns null when the repository,
     * the template or the page is missing.
     */
    fun getPage(pageId: Int, pageType: PageType = PageType.WIDGET): Page? {
        val tile = with(dashboardRepository?.welteRaWithWidgets) {
            if (isBlueprint()) {
                this?.getBlueprintById(templateId)
            } else {
                this?.getTemplateById(templateId)
            }
        }

        return tile?.getPage(pageType, pageId)
    }

    /**
     * Close mode points the widget at the current page, and open mode points it at pageId, or at
     * -1 when pageId is null. For example, with current page 3, updatePageInfo(false, 8) sets the
     * widget to 8. A later updatePageInfo() sets it to 3 and keeps openPageId at 8. It does
     * nothing without page info, and a widget without page info gets a new PageInfo.
     */
    fun updatePageInfo(isClosePage: Boolean = true, pageId: Int? = null) {
        pageInfoState.value?.let { info ->
            info.apply {
                closePageMode = isClosePage
                if (!isClosePage) openPageId = pageId ?: -1
            }
            (widgetState.value as? PageInfoWidget)?.let { w ->
                val i = w.pageInfo ?: PageInfo().also { w.pageInfo = it }
                i.pageId = if (isClosePage) info.currentPageId else info.openPageId
                widgetState.value = w as Widget
            }
        }
    }

    /**
     * Unlike applyTheme, this leaves the saved theme settings unchanged.
     */
    fun setDarkTheme(isDark: Boolean) {
        themeModeState.value = if (isDark) ThemeMode.Dark else ThemeMode.Light
    }

    /**
     * Passes this owner to the client's onEvent, the same owner used for every registration in
     * init. It then drops the client and the repositories, so any later call here becomes a no-op.
     */
    protected override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        client = null
        productRepository = null
        dashboardRepository = null
    }

    companion object
}
