package cc.zenbefen.search.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.search.GetDocumentListBySearchFiltersAction
import cc.zenbefen.client.protocol.action.search.SearchAllAction
import cc.zenbefen.client.protocol.dto.DocumentByFilterResponseDTO
import cc.zenbefen.client.protocol.response.search.DocumentListBySearchFiltersResponse
import cc.zenbefen.client.protocol.response.search.SearchAllResponse
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.repository.AccountRepository
import app.search.history.addRecentSearch
import app.search.history.addRecentSearchWithFilter
import app.search.history.clearRecentSearches
import app.search.history.loadRecentSearches
import logging.logMessage
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import app.search.Available
import app.search.Empty
import app.search.EmptyDoc
import app.search.Failure
import app.search.RecentSearchResult
import app.search.SearchFailure
import app.search.SearchFilter
import app.search.SearchFilterGroup
import app.search.SearchQuery
import app.search.SearchResult

/**
 * View model for search screen.
 */
class SearchViewModel(
    savedStateHandle: SavedStateHandle,
    accountRepository: AccountRepository?,
    client: ServerEventListener?
) : ViewModel() {
    // Search state
    private val searchStateLiveData: MutableLiveData<SearchResult> =
        savedStateHandle.getLiveData(EXTRA_SEARCH_STATE, SearchResult.ContentResult.EmptyResult(DocType.DEVICE))

    /**
     * Live data representing search state.
     */
    val searchState: LiveData<SearchResult>
        get() = searchStateLiveData

    // Last successful search-all result
    private val lastFiltersLiveData: MutableLiveData<Available?> =
        savedStateHandle.getLiveData(EXTRA_LAST_FILTERS)

    // Last search history items
    private val recentFiltersLiveData: MutableLiveData<List<RecentSearchResult>?> =
        savedStateHandle.getLiveData(EXTRA_RECENT_FILTERS)

    // Last search results
    private val lastResultsLiveData: MutableLiveData<SearchResult?> =
        savedStateHandle.getLiveData(EXTRA_LAST_RESULTS)

    /**
     * Live data for last search results.
     */
    val lastResults: LiveData<SearchResult?>
        get() = lastResultsLiveData

    // To be sure response is for given request - compare query and doc type
    private val queryLiveData: MutableLiveData<String?> =
        savedStateHandle.getLiveData(EXTRA_QUERY)

    private val docTypeLiveData: MutableLiveData<DocType?> =
        savedStateHandle.getLiveData(EXTRA_DOC_TYPE)

    private var client: ServerEventListener?

    // Handle search query - send search request to client after a delay
    private val handler: Handler

    var accountRepository: AccountRepository?
        private set

    init {
        this.client = client
        this.accountRepository = accountRepository
        recentFiltersLiveData.value = AppPreferences.loadRecentSearches()

        // Listen for search responses from the server
        this.client?.onEventWithArray(
            this,
            shortArrayOf(Action.SEARCH_ALL)
        ) { response: ServerResponse ->
            if (response is SearchAllResponse) {
                // A late response for an earlier query or tab is dropped here. A short query sets
                // the stored query to "", so a search-all request that was already queued still
                // goes out, but its response then fails this check.
                if (queryLiveData.value != response.query ||
                    docTypeLiveData.value != response.docType
                ) {
                    // Response doesn't match the current query or document type, ignore it
                    return@onEventWithArray
                }
                val searchResult: SearchResult
                if (response.isSuccess) {
                    val resultMap: Map<String, Map<String, Int>>? = response.objectBody?.searchResult
                    // A missing or empty map yields Empty, so the last stored search-all result is
                    // kept rather than overwritten.
                    if (resultMap != null && resultMap.isNotEmpty()) {
                        val available = Available(
                            response.docType ?: DocType.DEVICE,
                            response.query,
                            resultMap
                        )
                        searchResult = available
                        // Only a non-empty search-all result is stored, so restoreLastResults can
                        // show it again later.
                        lastFiltersLiveData.value = available.copy()
                    } else {
                        searchResult = Empty(
                            response.docType ?: DocType.DEVICE,
                            response.query
                        )
                    }
                } else {
                    searchResult = Failure(
                        response.docType ?: DocType.DEVICE,
                        response.errorMessage
                    )
                }
                searchStateLiveData.value = searchResult
            }
        }

        this.client?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_DOCUMENTS_BY_SEARCH_FILTER)
        ) { response: ServerResponse ->
            if (response is DocumentListBySearchFiltersResponse) {
                // applyFilter and applyFilterGroup set only the doc type, so filter responses are
                // matched against whatever query was stored last, possibly "".
                if (queryLiveData.value != response.query ||
                    docTypeLiveData.value != response.docType
                ) {
                    // Response doesn't match the current query or document type, ignore it
                    return@onEventWithArray
                }
                if (response.isSuccess) {
                    val result = buildStateFromResponse(response, this.accountRepository)
                    if (result != null) {
                        if (result is SearchQuery) {
                            // Only SearchQuery results are kept as last results. EmptyDoc is shown
                            // but not stored.
                            lastResultsLiveData.value = result
                        }
                        searchStateLiveData.value = result
                    }
                } else {
                    searchStateLiveData.value = SearchFailure(
                        response.docType ?: DocType.DEVICE,
                        response.exactFilters ?: response.filters ?: emptyMap(),
                        response.errorMessage
                    )
                }
            }
        }

        handler = Handler(Looper.getMainLooper()) { msg ->
            // Send the delayed search request for the current document type
            if (msg.what == MESSAGE_SEARCH_ALL) {
                // The doc type is read when the message fires, not when it was queued. A tab
                // switch during the delay sends the query for the new tab, matching the stored doc
                // type the response is checked against.
                val docType: DocType? = docTypeLiveData.value
                if (docType == null) {
                    return@Handler true
                }
                this.client?.onServerAction(SearchAllAction(msg.obj as String, docType))
            }
            true
        }
    }

    /**
     * Called when a view model is being cleared to unsubscribe from the client and
     * cancel the pending search request.
     */
    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        client = null
        // Removing the pending message stops a queued search from firing after the view model is
        // cleared.
        handler.removeMessages(MESSAGE_SEARCH_ALL)
        accountRepository = null
    }

    /**
     * Clears recent search filters with their stored history and resets the search state.
     *
     * @param docType selected document tab.
     */
    fun resetSearch(docType: DocType) {
        // The in-memory list is filled only in init, so after this, recents show as empty until
        // the view model is created again.
        recentFiltersLiveData.value = null
        searchStateLiveData.value = SearchResult.ContentResult.EmptyResult(docType)
        AppPreferences.clearRecentSearches()
    }

    /**
     * Refresh selected document tab content.
     *
     * @param docType selected doc tab
     */
    fun refresh(docType: DocType) {
        showRecentFilters(docType)
    }

    /**
     * Shows recent filters for the given document type when the current state is a search result
     * or an error. Other states are kept as they are.
     *
     * @param docType to apply.
     */
    fun applyDocType(docType: DocType = DocType.DEVICE) {
        // Only result and error states fall back to recents. Available, Empty and the content
        // results stay on screen.
        when (val value: SearchResult? = searchStateLiveData.value) {
            is EmptyDoc -> {
                showRecentFilters(docType)
            }

            is SearchFailure -> {
                showRecentFilters(docType)
            }

            is SearchQuery -> {
                showRecentFilters(docType)
            }

            is Failure -> {
                showRecentFilters(docType)
            }

            else -> {
                // Other states are kept
            }
        }
    }

    /**
     * Restores the last successful search-all result.
     *
     * @return true if a result was restored.
     */
    fun restoreLastResults(): Boolean {
        val lastFilters: Available? = lastFiltersLiveData.value
        if (lastFilters != null) {
            // Clearing the last filtered result here means lastResults no longer points at a
            // result the screen has moved away from.
            lastResultsLiveData.value = null
            searchStateLiveData.value = lastFilters.copy()
            return true
        }
        return false
    }

    /**
     * Called when the user types a text. The search request is sent after a delay,
     * and each new call restarts that delay.
     *
     * If the query is shorter than 3 characters, recent search filters are shown.
     *
     * @param query from search field.
     * @param docType selected document type tab.
     */
    fun search(query: String, docType: DocType) {
        // While a filtered result is shown, typing is ignored. Search resumes only after the state
        // leaves SearchQuery, e.g. through applyDocType or restoreLastResults.
        if (searchStateLiveData.value is SearchQuery) {
            return
        }
        logMessage("search $query")
        // length < 3 already covers the empty string, so "ab" shows recents and "abc" starts a
        // search.
        if (query.isEmpty() || query.length < 3) {
            queryLiveData.value = ""
            docTypeLiveData.value = docType
            // Only switch to recent filters when they are not shown already
            if (searchStateLiveData.value !is SearchResult.ContentResult) {
                showRecentFilters(docType)
            }
            return
        }
        queryLiveData.value = query
        docTypeLiveData.value = docType
        // Dropping the queued message first keeps one pending request. Typing "abc" then "abcd"
        // within 500 ms sends only "abcd", 500 ms after the last keystroke.
        handler.removeMessages(MESSAGE_SEARCH_ALL)
        handler.sendMessageDelayed(
            handler.obtainMessage(MESSAGE_SEARCH_ALL, query),
            500L
        )
    }

    /**
     * User tapped on predefined search filter - apply it.
     *
     * @param filterGroup selected filter group.
     * @param filter clicked filter.
     * @param docType selected document type tab.
     */
    fun applyFilter(
        filterGroup: SearchFilterGroup,
        filter: SearchFilter,
        docType: DocType
    ) {
        val filters: Map<String, String> = mapOf(
            Pair<String, String>(filterGroup.title, filter.title)
        )
        // The query is left as it is, so the request carries the last typed query, or "" if none
        // was stored.
        docTypeLiveData.value = docType
        client?.onServerAction(
            GetDocumentListBySearchFiltersAction(
                queryLiveData.value ?: "",
                docType,
                exactFilters = filters
            )
        )

        // History is written after the request is sent, whatever its outcome. The recent list
        // already loaded is not updated.
        AppPreferences.addRecentSearchWithFilter(
            docType,
            filterGroup,
            filter
        )
    }

    /**
     * User tapped on filter group - apply filter.
     *
     * @param filterGroup selected filter group.
     * @param docType selected document type tab.
     */
    fun applyFilterGroup(filterGroup: SearchFilterGroup, docType: DocType) {
        val groupValues: Map<String, String> = mapOf(
            Pair<String, String>(filterGroup.title, filterGroup.query)
        )
        docTypeLiveData.value = docType
        client?.onServerAction(
            GetDocumentListBySearchFiltersAction(
                queryLiveData.value ?: "",
                docType,
                groupValues
            )
        )

        AppPreferences.addRecentSearch(docType, filterGroup)
    }

    /**
     * Apply a recent search.
     *
     * @param recent recent search result, that contains the query and an optional filter title.
     * @param docType selected document tab.
     */
    fun applyRecent(recent: RecentSearchResult, docType: DocType) {
        // The query and doc type are stored before sending so the response passes the match check.
        queryLiveData.value = recent.query
        docTypeLiveData.value = docType
        // An empty title replays the recent as a group filter with the query as its value.
        // Otherwise it replays as an exact filter of group to title.
        if (recent.title.isEmpty()) {
            val groupValues: Map<String, String> = mapOf(
                Pair<String, String>(recent.group, recent.query)
            )
            client?.onServerAction(
                GetDocumentListBySearchFiltersAction(
                    recent.query,
                    docType,
                    groupValues
                )
            )
        } else {
            val filters: Map<String, String> = mapOf(
                Pair<String, String>(recent.group, recent.title)
            )
            client?.onServerAction(
                GetDocumentListBySearchFiltersAction(
                    recent.query,
                    docType,
                    exactFilters = filters
                )
            )
        }
    }

    /**
     * Show recently typed queries depends on active tab.
     * User tapped on any search tab with empty query - show recent results.
     *
     * @param docType selected document type tab.
     */
    fun showRecentFilters(docType: DocType) {
        docTypeLiveData.value = docType
        val recentList: ArrayList<RecentSearchResult>?
        val historyList: List<RecentSearchResult>? = recentFiltersLiveData.value
        if (historyList != null) {
            recentList = ArrayList()
            for (recent: RecentSearchResult in historyList) {
                if (recent.type == docType) {
                    recentList.add(recent)
                }
            }
        } else {
            recentList = null
        }

        // A null history and a history with no entries for this tab both end in EmptyResult.
        if (recentList.isNullOrEmpty()) {
            searchStateLiveData.value = SearchResult.ContentResult.EmptyResult(docType)
        } else {
            searchStateLiveData.value = SearchResult.ContentResult.RecentResults(docType, recentList)
        }
    }

    companion object {
        // Saved state key - LiveData that represents search state
        private const val EXTRA_SEARCH_STATE = "EXTRA_SEARCH_STATE"

        // Saved state key - LiveData that stores the last successful search-all result
        private const val EXTRA_LAST_FILTERS = "EXTRA_LAST_FILTERS"

        // Saved state key - LiveData that stores recent search list
        private const val EXTRA_RECENT_FILTERS = "EXTRA_RECENT_FILTERS"

        // Saved state key - LiveData that stores last search results
        private const val EXTRA_LAST_RESULTS = "EXTRA_LAST_RESULTS"

        // Saved state key - LiveData that stores search query
        private const val EXTRA_QUERY = "EXTRA_QUERY"

        // Saved state key - LiveData that stores document type
        private const val EXTRA_DOC_TYPE = "EXTRA_DOC_TYPE"

        private const val MESSAGE_SEARCH_ALL: Int = 1

        /**
         * Build search result state depends on document tab and server response documents.
         *
         * @param response to parse given search result related.
         * @param accountRepository entity which keep account and org preferences.
         *
         * @return related search result to the given document tab, or null.
         */
        private fun buildStateFromResponse(
            response: DocumentListBySearchFiltersResponse,
            accountRepository: AccountRepository?
        ): SearchResult? {
            return when (response.docType) {
                DocType.DEVICE -> {
                    // For devices, a null body returns null and leaves the state unchanged, and a
                    // zero count shows EmptyDoc. The other types always build a SearchQuery, even
                    // with an empty list.
                    response.objectBody?.let { body ->
                        if (
                            body is DocumentByFilterResponseDTO.Devices &&
                            body.count > 0) {

                            val devices = (response.objectBody as? DocumentByFilterResponseDTO.Devices)
                                ?.docs ?: emptyList()
                            SearchQuery.Devices(
                                query = response.query ?: "",
                                list = devices,
                                filter = response.exactFilters ?: response.filters ?: emptyMap()
                            )
                        } else {
                            EmptyDoc(
                                DocType.DEVICE,
                                response.query ?: ""
                            )
                        }
                    }
                }

                DocType.USER -> {
                    val users = (response.objectBody as? DocumentByFilterResponseDTO.Users)
                        ?.docs ?: emptyList()
                    SearchQuery.Users(
                        query = response.query ?: "",
                        list = users,
                        currentUserId = accountRepository?.account?.id ?: 0L,
                        filter = response.exactFilters ?: response.filters ?: emptyMap()
                    )
                }

                DocType.ORG -> {
                    val organizations = (response.objectBody as? DocumentByFilterResponseDTO.Organizations)
                        ?.docs ?: emptyList()
                    SearchQuery.Organizations(
                        query = response.query ?: "",
                        list = organizations,
                        currentOrgId = accountRepository?.getSelectedOrganizationId() ?: 0,
                        filter = response.exactFilters ?: response.filters ?: emptyMap()
                    )
                }

                DocType.LOCATION -> {
                    val orgLocations = (response.objectBody as? DocumentByFilterResponseDTO.OrgLocations)
                        ?.docs ?: emptyList()

                    SearchQuery.OrgLocations(
                        query = response.query ?: "",
                        list = orgLocations,
                        filter = response.exactFilters ?: response.filters ?: emptyMap()
                    )
                }

                DocType.ORDER -> {
                    val orders = (response.objectBody as? DocumentByFilterResponseDTO.Orders)
                        ?.docs ?: emptyList()
                    SearchQuery.Orders(
                        query = response.query ?: "",
                        list = orders,
                        filter = response.exactFilters ?: response.filters ?: emptyMap()
                    )
                }

                DocType.TOUR -> {
                    val tours = (response.objectBody as? DocumentByFilterResponseDTO.Tours)
                        ?.docs ?: emptyList()
                    SearchQuery.Tours(
                        query = response.query ?: "",
                        list = tours,
                        filter = response.exactFilters ?: response.filters ?: emptyMap(),
                    )
                }

                else -> {
                    // Other document types have no search result
                    null
                }
            }
        }
    }
}
