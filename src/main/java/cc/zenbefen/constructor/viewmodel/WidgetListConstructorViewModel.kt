package cc.zenbefen.constructor.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.factory.WidgetFactory
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.templates.DashboardSetup
import app.templates.TemplateItem
import app.templates.WidgetEvent
import app.templates.WidgetListState
import app.widget.filter.PlanLimitHolder
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.CreateGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.client.protocol.action.widget.DeleteGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.DeleteWidgetAction
import cc.zenbefen.client.protocol.action.widget.EditGroupWidgetAction
import cc.zenbefen.client.protocol.action.widget.EditHeaderAction
import cc.zenbefen.client.protocol.action.widget.EditWidgetAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.AbstractErrorServerResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.utils.IdGenerator
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider
import com.zenbefen.android.utils.cache.AppCache

/**
 * The widget canvas of a tile template, one of its pages or a group template. It works on its own
 * copy of the template from the dashboard repository: adds, moves, resizes, duplicates, pastes and
 * deletes widgets and header widgets there, tells the canvas through events and sends each change
 * to the server. A refused change shows the server's message and reloads the template from the
 * repository, which the server's answers keep current.
 */
class WidgetListConstructorViewModel(
    private val stateHandle: SavedStateHandle,
    private val accountRepository: AccountRepository,
    private val widgetFactory: WidgetFactory,
    private val widgetLimit: PlanLimitHolder,
    private var dashboardRepository: DashboardRepository?,
    private var appCache: AppCache?,
    private var client: ServerEventListener?,
) : ViewModel() {

    private val state = MutableLiveData<WidgetListState>(WidgetListState.Loading())
    private val events = MutableLiveData<WidgetEvent>(WidgetEvent.Nothing)
    private val snackMessages = MutableLiveData<SnackMessage>(SnackMessage.None)

    /**
     * The working copy of the tiles model the state is built from; null until loaded.
     */
    private var welteRa: WelteRa? = null
    private var item: TemplateItem? = null
    private var selectedTabIndex: Int? = null

    private val setup: DashboardSetup?
        get() = stateHandle.get<DashboardSetup>(KEY_SETUP)

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { response ->
            // A reload was asked for: the repository now holds the templates with their widgets.
            if (response is WelteRaResponse && response.isWithWidgets && state.value is WidgetListState.Loading) {
                loadFromRepository()
            }
        }
        client?.onEventWithArray(this, shortArrayOf(Action.CREATE_WIDGET, Action.EDIT_WIDGET, Action.DELETE_WIDGET, Action.CREATE_GROUP_WIDGET, Action.EDIT_GROUP_WIDGET, Action.DELETE_GROUP_WIDGET, Action.MOBILE_EDIT_HEADER)) { response ->
            if (!response.isSuccess) {
                showError(response)
                loadFromRepository()
            }
        }
    }

    fun state(): LiveData<WidgetListState> = state

    fun events(): LiveData<WidgetEvent> = events

    fun serverActions(): LiveData<SnackMessage> = snackMessages

    fun widgetLimits(): PlanLimitHolder = widgetLimit

    fun currentDashboard(): TemplateItem? = item

    fun currentHeader(): Header? = item?.header

    /**
     * Starts editing the dashboard the setup names. The same setup again keeps the current state,
     * as when the canvas is rebuilt after a rotation.
     */
    fun setSetup(setup: DashboardSetup) {
        if (setup == this.setup && item != null) {
            return
        }
        stateHandle[KEY_SETUP] = setup
        selectedTabIndex = null
        loadFromRepository()
    }

    /**
     * Fetches the templates again and rebuilds the canvas from them.
     */
    fun reload() {
        state.value = WidgetListState.Loading()
        requestWelteRa()
    }

    /**
     * Drops the local copy and rebuilds it from the repository, as after the tabs were deleted in
     * their editor.
     */
    fun resetState() {
        loadFromRepository()
    }

    /**
     * The header was saved in its editor; its new settings are in the repository.
     */
    fun onHeaderEdited() {
        loadFromRepository()
    }

    fun selectTab(index: Int) {
        selectedTabIndex = index
        val cache = appCache?.constructorWelteRaCache ?: return
        when (val setup = setup) {
            is DashboardSetup.TileSetup -> cache.setTilesSelectedTab(setup.templateId.toInt(), index)
            is DashboardSetup.PageSetup ->
                cache.setPageSelectedTab(setup.templateId.toInt(), setup.pageType, setup.pageId, index)
            is DashboardSetup.GroupSetup -> cache.setGroupsSelectedTab(setup.templateId.toInt(), index)
            null -> Unit
        }
    }

    /**
     * Creates a widget of the type, at its default size, on the selected tab. place puts it on the
     * canvas and may shrink it to fit; only a placed widget is kept and sent to the server.
     */
    fun addWidget(widgetType: WidgetType, context: Context, place: (Widget) -> Boolean) {
        val widgets = widgetList() ?: return
        val widget = widgetFactory.createWidget(widgetType, context)
        widget.id = nextWidgetId()
        widget.tabId = selectedTabId()
        // A new widget comes at its type's default size on the template's grid; place may shrink it.
        val size = WidgetSizeFactoryProvider.get(item?.gridMode ?: return).getWidgetSize(widgetType).defaultSize
        widget.setWidth(size.width)
        widget.setHeight(size.height)
        if (!place(widget)) {
            return
        }
        widgets.add(widget.createFullCopyWithValue())
        send(createAction(widget, header = false))
        onWidgetsChanged()
        events.value = WidgetEvent.Created(widget)
    }

    /**
     * Creates a header widget at a header position: 1 and 2 are the first free place on the first
     * and second line, 3 the box, 4 the third line, 5 and 6 the two action buttons, 7 the tabs.
     * configure sets the new widget up before it is sent.
     */
    fun addHeaderWidget(
        widgetType: WidgetType,
        context: Context,
        position: Int,
        configure: ((Widget) -> Unit)? = null,
    ) {
        val header = currentHeader() ?: return
        val widget = widgetFactory.createWidget(widgetType, context)
        widget.id = nextWidgetId()
        configure?.invoke(widget)
        if (widget is Tabs || widgetType == WidgetType.TABS) {
            // The tabs belong to the dashboard's own widgets; the header shows them.
            val widgets = widgetList() ?: return
            widgets.add(widget.createFullCopyWithValue())
            header.widgets.add(widget)
            send(createAction(widget, header = false))
        } else {
            val tabId = headerSlot(header, position)
            if (tabId == null) {
                snackMessages.value = SnackMessage.Warning(textResId = ResourceIds.headerNoSpace)
                snackMessages.postValue(SnackMessage.None)
                return
            }
            widget.tabId = tabId
            header.widgets.add(widget.createFullCopyWithValue())
            templateHeader()?.widgets?.add(widget.createFullCopyWithValue())
            send(createAction(widget, header = true))
        }
        onWidgetsChanged()
        events.value = WidgetEvent.Created(widget)
    }

    /**
     * A copy of the widget with an id of its own, kept and sent to the server; null for a type a
     * dashboard may hold once.
     */
    fun duplicateWidget(widget: Widget): Widget? {
        val widgets = widgetList() ?: return null
        if (widget.type.isSingleSupported) {
            return null
        }
        val copy = widget.createFullCopyWithValue()
        copy.id = nextWidgetId()
        widgets.add(copy.createFullCopyWithValue())
        send(createAction(copy, header = false))
        onWidgetsChanged()
        return copy
    }

    /**
     * Pastes copies of the widgets onto the tab. Each goes through place as a new widget does; the
     * ones placed are kept and sent. done runs once all are tried.
     */
    fun pasteWidgets(widgets: Array<Widget>, tabId: Int, place: (Widget) -> Boolean, done: () -> Unit) {
        val list = widgetList()
        if (list != null) {
            for (widget in widgets) {
                val copy = widget.createFullCopyWithValue()
                copy.id = nextWidgetId()
                copy.tabId = tabId
                if (place(copy)) {
                    list.add(copy.createFullCopyWithValue())
                    send(createAction(copy, header = false))
                }
            }
            onWidgetsChanged()
        }
        done()
    }

    /**
     * A moved, resized or edited widget. Sent only when it differs from the kept one.
     */
    fun updateWidget(widget: Widget) {
        val kept = findWidget(widget.id) ?: return
        if (kept == widget && kept.x == widget.x && kept.y == widget.y &&
            kept.width == widget.width && kept.height == widget.height
        ) {
            return
        }
        commitWidget(widget)
    }

    /**
     * Keeps and sends the widget as it is now.
     */
    fun commitWidget(widget: Widget) {
        val header = isHeaderWidget(widget)
        val list = if (header) currentHeader()?.widgets else widgetList()
        list?.update(widget.createFullCopyWithValue()) ?: return
        if (header) {
            templateHeader()?.widgets?.update(widget.createFullCopyWithValue())
        }
        send(editAction(widget, header))
        onWidgetsChanged()
        events.value = WidgetEvent.Updated(widget)
    }

    /**
     * Deletes the widget from the dashboard and on the server.
     */
    fun removeWidget(widget: Widget) {
        val header = isHeaderWidget(widget)
        if (!dropWidget(widget.id)) {
            return
        }
        send(deleteAction(widget.id, header))
        events.value = WidgetEvent.Deleted(widget.id, widget, header)
    }

    /**
     * Drops a widget that its editor has already deleted on the server.
     */
    fun removeWidget(widgetId: Int) {
        val widget = findWidget(widgetId) ?: currentHeader()?.widgets?.find(widgetId)
        val header = widget != null && isHeaderWidget(widget)
        if (dropWidget(widgetId)) {
            events.value = WidgetEvent.Deleted(widgetId, widget, header)
        }
    }

    fun deleteWidgetById(widgetId: Int) {
        removeWidget(widgetId)
    }

    /**
     * Changes the header and sends it.
     */
    fun updateHeader(change: (Header) -> Unit) {
        val header = currentHeader() ?: return
        change(header)
        templateHeader()?.update(header)
        send(headerAction(header) ?: return)
    }

    /**
     * Changes the header as the canvas shows it, without sending it.
     */
    fun updateAppBar(change: (Header) -> Unit) {
        currentHeader()?.let(change)
    }

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        client = null
        dashboardRepository = null
        appCache = null
    }

    private fun requestWelteRa() {
        val blueprint = setup?.isBlueprint == true
        client?.onServerAction(
            GetWelteRaAction(true, blueprint || accountRepository.hasPermission(Permission.MANAGE_BLUEPRINTS))
        )
    }

    /**
     * Builds the state from a fresh copy of the repository's templates, or asks the server for
     * them when the repository holds none with widgets.
     */
    private fun loadFromRepository() {
        val setup = setup ?: return
        val cached = dashboardRepository?.welteRaWithWidgets
        if (cached == null) {
            item = null
            state.value = WidgetListState.Loading()
            requestWelteRa()
            return
        }
        val copy = cached.createFullCopyWithValue() as WelteRa
        welteRa = copy
        val newItem = createItem(copy, setup)
        item = newItem
        if (newItem == null) {
            state.value = WidgetListState.Error(null, null)
            return
        }
        state.value = buildState(newItem)
    }

    private fun createItem(welteRa: WelteRa, setup: DashboardSetup): TemplateItem? = when (setup) {
        is DashboardSetup.TileSetup -> {
            val template = if (setup.isBlueprint) welteRa.getBlueprintById(setup.templateId)
            else welteRa.getTemplateById(setup.templateId)
            template?.let { TemplateItem.DeviceItem.create(it) }
        }
        is DashboardSetup.PageSetup -> {
            val template = if (setup.isBlueprint) welteRa.getBlueprintById(setup.templateId)
            else welteRa.getTemplateById(setup.templateId)
            template?.getPage(setup.pageType, setup.pageId)?.let { page ->
                TemplateItem.PageItem.create(page, setup.pageType, template)
            }
        }
        is DashboardSetup.GroupSetup ->
            welteRa.getGroupTemplateById(setup.templateId)?.let { TemplateItem.GroupItem.create(it) }
    }

    private fun buildState(item: TemplateItem): WidgetListState {
        val (widgets, dataStreams) = when (item) {
            is TemplateItem.DeviceItem -> item.template.widgets to item.template.widgetDataStreams
            is TemplateItem.PageItem -> item.page.widgets to item.template.widgetDataStreams
            is TemplateItem.GroupItem -> item.template.widgets to item.template.widgetDataStreams
        }
        val streams = dataStreams ?: emptyArray()
        return if (widgets == null || widgets.isEmpty) {
            WidgetListState.Empty(item, streams)
        } else {
            WidgetListState.Loaded(widgets, streams, item)
        }
    }

    /**
     * An empty dashboard that got its first widget shows as loaded from then on, and one that lost
     * its last as empty; the list itself is shared with the state.
     */
    private fun onWidgetsChanged() {
        val item = item ?: return
        val current = state.value
        val next = buildState(item)
        if (current is WidgetListState.Empty && next is WidgetListState.Loaded ||
            current is WidgetListState.Loaded && next is WidgetListState.Empty
        ) {
            state.value = next
        }
    }

    private fun widgetList(): WidgetList? = when (val item = item) {
        is TemplateItem.DeviceItem -> item.template.widgets
        is TemplateItem.PageItem -> item.page.widgets
        is TemplateItem.GroupItem -> item.template.widgets
        null -> null
    }

    /**
     * The header the template itself keeps, which the item's header is a copy of.
     */
    private fun templateHeader(): Header? = when (val item = item) {
        is TemplateItem.DeviceItem -> item.template.header
        is TemplateItem.PageItem -> item.page.header
        else -> null
    }

    private fun findWidget(id: Int): Widget? = widgetList()?.find(id) ?: currentHeader()?.widgets?.find(id)

    private fun isHeaderWidget(widget: Widget): Boolean =
        widget.tabId < 0 && widget !is Tabs && currentHeader()?.widgets?.find(widget.id) != null

    private fun dropWidget(widgetId: Int): Boolean {
        var found = false
        widgetList()?.find(widgetId)?.let {
            widgetList()?.remove(it)
            found = true
        }
        currentHeader()?.widgets?.find(widgetId)?.let {
            currentHeader()?.widgets?.remove(it)
            found = true
        }
        templateHeader()?.widgets?.find(widgetId)?.let { templateHeader()?.widgets?.remove(it) }
        if (found) {
            onWidgetsChanged()
        }
        return found
    }

    private fun selectedTabId(): Int {
        val tabs = currentHeader()?.tabsWidget ?: return 0
        val index = selectedTabIndex ?: tabs.selectionIndex
        return if (tabs.isCompatibilityMode) index else tabs.tabs.getOrNull(index)?.id ?: 0
    }

    private fun nextWidgetId(): Int {
        val welteRa = welteRa ?: return IdGenerator.generateNextWidgetId(WelteRa())
        val taken = (widgetList()?.let { list -> (0 until list.size()).map { list.valueAt(it).id } } ?: emptyList()) +
            (currentHeader()?.widgets?.let { list -> (0 until list.size()).map { list.valueAt(it).id } } ?: emptyList())
        return IdGenerator.generateNextWidgetId(welteRa, taken.toIntArray())
    }

    /**
     * The first free place for a header widget at the position, or null when it is taken.
     */
    private fun headerSlot(header: Header, position: Int): Int? {
        val slots = when (position) {
            1 -> intArrayOf(Header.LINE_1_WIDGET_1_TAB_ID, Header.LINE_1_WIDGET_2_TAB_ID, Header.LINE_1_WIDGET_3_TAB_ID)
            2 -> intArrayOf(Header.LINE_2_WIDGET_1_TAB_ID, Header.LINE_2_WIDGET_2_TAB_ID, Header.LINE_2_WIDGET_3_TAB_ID)
            3 -> intArrayOf(Header.BOX_WIDGET_TAB_ID)
            4 -> intArrayOf(Header.LINE_3_WIDGET_TAB_ID)
            5 -> intArrayOf(Header.ACTION_BUTTON_1_TAB_ID)
            6 -> intArrayOf(Header.ACTION_BUTTON_2_TAB_ID)
            else -> intArrayOf()
        }
        val widgets = header.widgets
        val taken = (0 until widgets.size()).map { widgets.valueAt(it).tabId }.toSet()
        return slots.firstOrNull { it !in taken }
    }

    private fun createAction(widget: Widget, header: Boolean): ServerAction? {
        val setup = setup ?: return null
        return when (setup) {
            is DashboardSetup.TileSetup -> when {
                header && setup.isBlueprint ->
                    CreateWidgetAction.newCreateBlueprintTileTemplateHeaderWidgetAction(setup.templateId, widget)
                header -> CreateWidgetAction.newCreateTileTemplateHeaderWidgetAction(setup.templateId, widget)
                setup.isBlueprint -> CreateWidgetAction.newCreateBlueprintTileTemplateWidgetAction(setup.templateId, widget)
                else -> CreateWidgetAction.newCreateTileTemplateWidgetAction(setup.templateId, widget)
            }
            is DashboardSetup.PageSetup -> when {
                header && setup.isBlueprint -> CreateWidgetAction.newCreateBlueprintPageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                header -> CreateWidgetAction.newCreatePageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                setup.isBlueprint -> CreateWidgetAction.newCreateBlueprintPageWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                else -> CreateWidgetAction.newCreatePageWidgetAction(setup.templateId, setup.pageId, setup.pageType, widget)
            }
            is DashboardSetup.GroupSetup -> CreateGroupWidgetAction(setup.templateId, widget)
        }
    }

    private fun editAction(widget: Widget, header: Boolean): ServerAction? {
        val setup = setup ?: return null
        return when (setup) {
            is DashboardSetup.TileSetup -> when {
                header && setup.isBlueprint ->
                    EditWidgetAction.newEditBlueprintTileTemplateHeaderWidgetAction(setup.templateId, widget)
                header -> EditWidgetAction.newEditTileTemplateHeaderWidgetAction(setup.templateId, widget)
                setup.isBlueprint -> EditWidgetAction.newEditBlueprintTileTemplateWidgetAction(setup.templateId, widget)
                else -> EditWidgetAction.newEditTileTemplateWidgetAction(setup.templateId, widget)
            }
            is DashboardSetup.PageSetup -> when {
                header && setup.isBlueprint -> EditWidgetAction.newEditBlueprintPageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                header -> EditWidgetAction.newEditPageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                setup.isBlueprint -> EditWidgetAction.newEditBlueprintPageWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widget
                )
                else -> EditWidgetAction.newEditPageWidgetAction(setup.templateId, setup.pageId, setup.pageType, widget)
            }
            is DashboardSetup.GroupSetup -> EditGroupWidgetAction(setup.templateId, widget)
        }
    }

    private fun deleteAction(widgetId: Int, header: Boolean): ServerAction? {
        val setup = setup ?: return null
        return when (setup) {
            is DashboardSetup.TileSetup -> when {
                header && setup.isBlueprint ->
                    DeleteWidgetAction.newDeleteBlueprintTileTemplateHeaderWidgetAction(setup.templateId, widgetId)
                header -> DeleteWidgetAction.newDeleteTileTemplateHeaderWidgetAction(setup.templateId, widgetId)
                setup.isBlueprint -> DeleteWidgetAction.newDeleteBlueprintTileTemplateWidgetAction(setup.templateId, widgetId)
                else -> DeleteWidgetAction.newDeleteTileTemplateWidgetAction(setup.templateId, widgetId)
            }
            is DashboardSetup.PageSetup -> when {
                header && setup.isBlueprint -> DeleteWidgetAction.newDeleteBlueprintPageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widgetId
                )
                header -> DeleteWidgetAction.newDeletePageHeaderWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widgetId
                )
                setup.isBlueprint -> DeleteWidgetAction.newDeleteBlueprintPageWidgetAction(
                    setup.templateId, setup.pageId, setup.pageType, widgetId
                )
                else -> DeleteWidgetAction.newDeletePageWidgetAction(setup.templateId, setup.pageId, setup.pageType, widgetId)
            }
            is DashboardSetup.GroupSetup -> DeleteGroupWidgetAction(setup.templateId, widgetId)
        }
    }

    private fun headerAction(header: Header): ServerAction? = when (val setup = setup) {
        is DashboardSetup.TileSetup -> EditHeaderAction(setup.templateId, setup.isBlueprint, header)
        is DashboardSetup.PageSetup ->
            EditHeaderAction(setup.templateId, setup.pageId, setup.pageType, setup.isBlueprint, header)
        else -> null
    }

    private fun send(action: ServerAction?) {
        action?.let { client?.onServerAction(it) }
    }

    private fun showError(response: ServerResponse) {
        val message = (response as? AbstractErrorServerResponse)?.errorMessage
        snackMessages.value = SnackMessage.Alert(ResourceIds.errorTitle, text = message)
        snackMessages.postValue(SnackMessage.None)
    }

    companion object {
        private const val KEY_SETUP = "setup"
    }
}
