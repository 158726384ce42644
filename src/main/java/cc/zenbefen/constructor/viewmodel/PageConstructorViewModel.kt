/*
 * Holds the editing state for one page in a constructor screen and sends create, edit and delete
 * actions to the server through the client. Each editable field is LiveData backed by the
 * SavedStateHandle, and the observers registered in init copy every change into the working page
 * in pageState. loadPage or initNewPage must run first, because the observers write nothing while
 * pageState is null. Server replies to create and delete reach the listeners registered in init,
 * which report the outcome as one-shot saveStatus and snackMessage events. onCleared unregisters
 * this object and drops the client.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.page.CreatePageAction
import cc.zenbefen.client.protocol.action.page.DeletePageAction
import cc.zenbefen.client.protocol.action.page.EditPageAction
import cc.zenbefen.client.protocol.response.page.PageResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.PageViewer
import cc.zenbefen.model.core.enums.WelcomePageType
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import org.apache.commons.lang3.ArrayUtils
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.templates.ActionState

class PageConstructorViewModel(
    stateHandle: SavedStateHandle,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * Holds the untouched snapshot: the page given to loadPage or a fresh Page from initNewPage;
     * submitEdit compares against it and deletePage takes its id.
     */
    private val originalPageState: MutableLiveData<Page> = stateHandle.getLiveData("pageOriginal")
    private val blueprintState: MutableLiveData<Boolean> = stateHandle.getLiveData("blueprint", false)
    private val pageState: MutableLiveData<Page> = stateHandle.getLiveData("page")
    private val snackMessage: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)
    private val saveStatus: MutableLiveData<ActionState> = MutableLiveData(ActionState.None)
    private val templateId: MutableLiveData<Long> = stateHandle.getLiveData("templateId")
    private val type: MutableLiveData<PageType> = stateHandle.getLiveData("type")
    private val name: MutableLiveData<String> = stateHandle.getLiveData("name")
    private val rootViewers: MutableLiveData<Array<PageViewer>> = stateHandle.getLiveData("rootViewers", arrayOf<PageViewer>())
    private val subViewers: MutableLiveData<Array<PageViewer>> = stateHandle.getLiveData("subViewers", arrayOf<PageViewer>())
    private val url: MutableLiveData<String> = stateHandle.getLiveData("url")
    private val welcomeType: MutableLiveData<WelcomePageType> = stateHandle.getLiveData("welcomeType", WelcomePageType.DASHBOARD)
    private val analyticsEnabled: MutableLiveData<Boolean> = stateHandle.getLiveData("state", false)
    private val analyticsTitle: MutableLiveData<String> = stateHandle.getLiveData("eventName")

    // Set once the page has been deleted; later edits are no longer submitted.
    private var created = false

    init {
        // Each observer mutates pageState.value in place rather than setting a new value, so
        // pageState observers are not notified of field edits; if pageState is still null the edit
        // is dropped.
        name.observeForever { value ->
            val page = pageState.value
            page?.name = value
        }
        rootViewers.observeForever { viewerList ->
            pageState.value?.rootViewers = viewerList.copyOf()
        }
        subViewers.observeForever { viewerList ->
            pageState.value?.subViewers = viewerList.copyOf()
        }
        welcomeType.observeForever { welcomePageType ->
            pageState.value?.welcomePageType = welcomePageType
        }
        url.observeForever { value ->
            pageState.value?.url = value
        }
        analyticsEnabled.observeForever { enabled ->
            if ((pageState.value?.analytics == null) && enabled) {
                pageState.value?.analytics = WidgetAnalytics.InteractionAnalytics(true)
                    .also { analytics -> analyticsTitle.value?.let { analytics.title = it } }
                return@observeForever
            }
            pageState.value?.analytics?.enabled = enabled
        }
        analyticsTitle.observeForever { value ->
            pageState.value?.analytics?.let { it.title = value }
        }

        client?.let {
            it.onEventWithArray(this, shortArrayOf(Action.CREATE_PAGE), { message: ServerResponse ->
                if (!message.isSuccess) {
                    // The error text is null when the reply is not a PageResponse.
                    postSnack(SnackMessage.Alert(ResourceIds.errorPageSave, text = (message as? PageResponse)?.errorMessage))
                } else {
                    (message as? PageResponse)?.objectBody?.let { newPage ->
                        pageState.value = newPage
                    }
                    setSaveStatus(ActionState.Created)
                }
                // The trailing Unit makes the lambda return Unit instead of the value of the
                // if/else.
                Unit
            })
        }

        client?.let {
            it.onEventWithArray(this, shortArrayOf(Action.DELETE_PAGE), { message: ServerResponse ->
                if (message.isSuccess) {
                    setSaveStatus(ActionState.Deleted)
                    created = true
                } else {
                    postSnack(SnackMessage.Alert(ResourceIds.errorPageDelete, text = (message as? PageResponse)?.errorMessage))
                }
                Unit
            })
        }
    }

    // Emits the message once, then resets to None.
    private fun postSnack(message: SnackMessage) {
        snackMessage.value = message
        // postValue delivers after the current main-thread work, so observers active now receive
        // the message first and later subscribers see None; the setValue above requires postSnack
        // to run on the main thread.
        snackMessage.postValue(SnackMessage.None)
    }

    fun submitEdit() {
        if (created) {
            return
        }
        // Returns silently when neither loadPage nor initNewPage has run yet.
        val originalPage = originalPageState.value ?: return
        val localPage = pageState.value ?: return
        // Uses Page's equals; if nothing changed, no action is sent.
        if (localPage != originalPage) {
            // An unset type defaults to WIDGET and an unset templateId to 0, the same defaults
            // createPage and deletePage use.
            val type = this.type.value ?: PageType.WIDGET
            client?.onServerAction(
                EditPageAction(
                    templateId.value ?: 0L,
                    type,
                    localPage,
                    blueprintState.value ?: false
                )
            )
        }
    }

    fun setAllRootViewers(select: Boolean) {
        // Assigning ALL directly is fine because the rootViewers observer stores a copy in the
        // page.
        rootViewers.value = if (select) PageViewer.ALL else arrayOf()
    }

    fun toggleRootViewer(viewer: PageViewer, checked: Boolean) {
        val viewers = rootViewers.value ?: emptyArray()
        val contains = viewers.contains(viewer)
        // Only a real change assigns a new array, so the list never gains duplicates: starting
        // from [USER], checking USER again does nothing and unchecking it gives an empty array.
        // Each assignment also triggers the observer that copies the list into the page.
        if (!checked && contains) {
            rootViewers.value = ArrayUtils.removeElement(viewers, viewer)
        } else if (checked && !contains) {
            rootViewers.value = viewers + viewer
        }
    }

    fun setAllSubViewers(select: Boolean) {
        subViewers.value = if (select) PageViewer.ALL else arrayOf()
    }

    fun toggleSubViewer(viewer: PageViewer, checked: Boolean) {
        val viewers = subViewers.value ?: emptyArray()
        val contains = viewers.contains(viewer)
        if (!checked && contains) {
            subViewers.value = ArrayUtils.removeElement(viewers, viewer)
        } else if (checked && !contains) {
            subViewers.value = viewers + viewer
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Called with this, the same owner passed to onEventWithArray in init; with client set to
        // null afterwards, later create, edit or delete calls send nothing.
        client?.onEvent(this)
        client = null
    }

    fun getSaveStatus(): LiveData<ActionState> = saveStatus

    /**
     * Exposed as MutableLiveData so callers can write it, and each write reaches the working page
     * through the init observers.
     */
    fun getAnalyticsEnabled(): MutableLiveData<Boolean> = analyticsEnabled

    fun getAnalyticsTitle(): MutableLiveData<String> = analyticsTitle

    fun getSnackMessage(): LiveData<SnackMessage> = snackMessage

    fun getName(): MutableLiveData<String> = name

    fun getPageState(): LiveData<Page> = pageState

    fun getRootViewers2(): MutableLiveData<Array<PageViewer>> = rootViewers

    fun getSubViewers2(): MutableLiveData<Array<PageViewer>> = subViewers

    fun getType(): MutableLiveData<PageType> = type

    fun getUrl(): MutableLiveData<String> = url

    fun getWelcomeType(): MutableLiveData<WelcomePageType> = welcomeType

    fun loadPage(page: Page, pageType: PageType, templateId: Long, isBlueprint: Boolean) {
        // The page is set before the fields because observeForever observers fire synchronously on
        // each assignment, writing every value below into the Page(page) copy while the original
        // stays untouched for the diff in submitEdit.
        originalPageState.value = page
        pageState.value = Page(page)
        blueprintState.value = isBlueprint
        this.templateId.value = templateId
        name.value = page.name
        // A page without analytics maps to false and an empty title, and the observers then leave
        // the copy's null analytics as it is.
        analyticsEnabled.value = page.analytics?.enabled ?: false
        analyticsTitle.value = page.analytics?.title ?: ""
        // Every branch writes all four fields, so a WIDGET page's copy gets empty viewer arrays
        // and url "" even when the original held other values.
        when (pageType) {
            PageType.WIDGET -> {
                rootViewers.value = emptyArray()
                subViewers.value = emptyArray()
                url.value = ""
                welcomeType.value = WelcomePageType.DASHBOARD
            }
            PageType.DEVICE_INFO_TAB -> {
                rootViewers.value = page.rootViewers.copyOf()
                subViewers.value = page.subViewers.copyOf()
                url.value = ""
                welcomeType.value = WelcomePageType.DASHBOARD
            }
            PageType.WELCOME -> {
                rootViewers.value = emptyArray()
                subViewers.value = emptyArray()
                // For example, a WELCOME page with a null url and null welcome type ends up with
                // url "" and DASHBOARD, both written into the copy.
                url.value = page.url ?: ""
                welcomeType.value = page.welcomePageType ?: WelcomePageType.DASHBOARD
            }
        }
        type.value = pageType
    }

    fun initNewPage(pageType: PageType, templateId: Long, isBlueprint: Boolean) {
        originalPageState.value = Page()
        // Since pageState is non-null after this, createPage sends this page and skips its
        // fallback construction.
        pageState.value = Page()
        blueprintState.value = isBlueprint
        this.templateId.value = templateId
        name.value = ""
        if (pageType == PageType.DEVICE_INFO_TAB) {
            // Both fields get the same array instance; toggles and the observers build new arrays,
            // so this shared array is never written through.
            rootViewers.value = defaultViewers
            subViewers.value = defaultViewers
        } else {
            rootViewers.value = emptyArray()
            subViewers.value = emptyArray()
        }
        url.value = ""
        welcomeType.value = WelcomePageType.DASHBOARD
        analyticsEnabled.value = false
        analyticsTitle.value = ""
        type.value = pageType
    }

    // Emits the state once, then resets to None.
    private fun setSaveStatus(state: ActionState) {
        saveStatus.value = state
        saveStatus.postValue(ActionState.None)
    }

    fun createPage() {
        val type = this.type.value ?: PageType.WIDGET
        // The when only builds a page from the fields when pageState is null, choosing the Page
        // constructor that carries the fields for that type, with id 0.
        val page = pageState.value ?: when (type) {
            PageType.WIDGET -> Page(0, name.value)
            PageType.DEVICE_INFO_TAB -> Page(
                0,
                name.value,
                rootViewers.value ?: emptyArray(),
                subViewers.value ?: emptyArray()
            )
            PageType.WELCOME -> Page(
                0,
                name.value,
                welcomeType.value ?: WelcomePageType.DASHBOARD,
                url.value
            )
        }
        client?.onServerAction(
            CreatePageAction(
                templateId.value ?: 0L,
                type,
                page,
                blueprintState.value ?: false
            )
        )
    }

    fun deletePage() {
        // Needs the snapshot for its id and sends nothing when no page has been loaded or
        // initialised.
        val page = originalPageState.value ?: return
        client?.onServerAction(
            DeletePageAction(
                templateId.value ?: 0L,
                type.value ?: PageType.WIDGET,
                page.id,
                blueprintState.value ?: false
            )
        )
    }

    companion object {
        /**
         * A new DEVICE_INFO_TAB page starts with USER as its only root and sub viewer.
         */
        private val defaultViewers: Array<PageViewer> = arrayOf(PageViewer.USER)
    }
}
