/*
 * Shows a search screen whose content area is a child fragment picked from the view model's search
 * state, while the app bar's title, query text and search field visibility are kept in step with
 * that state. Events from the app bar go to the activity-scoped view model with the doc type read
 * from arguments. The view model publishes a new searchState, and the observer in onViewCreated
 * swaps in the child fragment for that state's subtype. The SearchCallbacks overrides send their
 * work to the view model, except onResultSelected, which passes the chosen entity up to the parent
 * fragment or activity. The binding exists only between onCreateView and onDestroyView, so every
 * use of it goes through a null-safe call.
 */
package search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.DashboardSearchBinding
import app.permission2.hideEditTextKeyboard
import app.permission2.hideFragmentSystemBars
import app.resources5.ResourceIds
import app.search.Available
import app.search.EmptyDoc
import app.search.Empty
import app.search.Failure
import app.search.RecentSearchResult
import app.search.SearchEntity
import app.search.SearchFailure
import app.search.SearchFilter
import app.search.SearchFilterGroup
import app.search.SearchQuery
import app.search.SearchResult
import app.util2.DeviceUtils
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.search.viewmodel.SearchViewModel
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListener
import cc.zenbefen.theme.material.setImeAnimationListener
import search.fragment2.EmptyStateFragment
import search.fragment2.MessageFragment
import search.fragment2.RecentSearchesFragment
import search.fragment2.SearchResultFragment
import search.fragment2.SearchResultsFragment
import search.fragment2.SearchResultsFragment2

class SearchFragment : Fragment(), SearchCallbacks {

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that may run while there is no view
     * reaches it through binding?.
     */
    private var binding: DashboardSearchBinding? = null

    /**
     * Scoped to the activity, so the search state and last results outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    /**
     * True while the value last passed to the IME animation listener is positive. The expand
     * listener reads it to decide whether to hide the keyboard.
     */
    private var scrolled = false

    private val docType: DocType by lazy {
        // Read once, on first use, from the "doc_type" argument written by newInstance. If there
        // are no arguments or no such key, DEVICE is used.
        arguments?.getSerializableFromBundle("doc_type", DocType::class.java) ?: DocType.DEVICE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = DashboardSearchBinding.inflate(inflater, container, false)
        .also { binding = it }
        .apply {
            // The trailing lambda is empty, so no extra work is attached here. onDestroyView
            // removes this listener with clearInsetsListener.
            root.setAppBarInsetsListener(appbar) { _, _ -> }
            root.setImeAnimationListener {
                scrolled = it > 0
            }
            appbar.showBackButton()

            // Sets the title before any state arrives, so the bar is not blank on first display.
            updateTitle()

            // Every query reported by the app bar starts a search scoped to this fragment's doc
            // type.
            appbar.onQueryTextListener = { query -> viewModel.search(query, docType) }
            // The view is cast to EditText, so the app bar must pass its text field here. A
            // non-empty query in the field is searched again on expand so results come back; an
            // empty one starts no search.
            appbar.onSearchExpandListener = { view ->
                val editText = view as EditText
                viewModel.applyDocType()
                val query = editText.text.toString()
                if (query.isNotEmpty()) {
                    viewModel.search(query, docType)
                }
                if (!scrolled && !DeviceUtils.isHardKeyboardHidden(requireContext())) {
                    hideEditTextKeyboard(editText)
                }
            }
            // With last results stored and a state other than SearchQuery, the stored page is
            // shown again and the field stays visible. If the state is already a SearchQuery, let
            // returns Unit rather than null, so the activity is not finished. Only a null
            // lastResults finishes the activity. The stored value is cast to SearchQuery.
            appbar.onSearchCollapseListener = { _ ->
                viewModel.lastResults.value?.let {
                    if (viewModel.searchState.value !is SearchQuery) {
                        showPage(it as SearchQuery, hideSearch = false)
                    }
                } ?: requireActivity().finish()
                hideFragmentSystemBars()
            }
        }
        .root

    /**
     * Clears the insets listener and the app bar actions before the binding is dropped, so the
     * handlers set in onCreateView do not stay attached to a view that is being torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            root.clearInsetsListener()
            appbar.clearActions()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a new insets pass so the listener installed in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)

        // Bound to viewLifecycleOwner, so it stops at onDestroyView. Each emission replaces the
        // content container with a newly built child fragment, even when the state type is the
        // same as before.
        viewModel.searchState.observe(viewLifecycleOwner) {
            when (it) {
                is SearchResult.ContentResult.EmptyResult -> binding?.apply {
                    updateTitle()
                    appbar.searchVisible = true
                    childFragmentManager
                        .beginTransaction()
                        .replace(
                            contentContainer.id,
                            EmptyStateFragment.newInstance(it.docType)
                        )
                        .commit()
                }
                is SearchResult.ContentResult.RecentResults -> binding?.apply {
                    updateTitle()
                    appbar.searchVisible = true
                    childFragmentManager
                        .beginTransaction()
                        .replace(
                            contentContainer.id,
                            RecentSearchesFragment
                                .newInstance(it.docType, it.list.toTypedArray())
                        )
                        .commit()
                }
                is Available -> binding?.apply {
                    updateTitle()
                    appbar.searchVisible = true

                    val currentQuery = appbar.searchQuery
                    // The query is written back only when it differs from the text already in the
                    // bar.
                    if (currentQuery != it.query) {
                        appbar.searchQuery = it.query
                    }
                    childFragmentManager.beginTransaction()
                        .replace(
                            contentContainer.id,
                            SearchResultsFragment.newInstance(
                                it.docType, it.query, it.list
                            )
                        )
                        .commit()
                }
                is Failure -> binding?.apply {
                    updateTitle()
                    // Failure hides the search field. EmptyDoc and Empty below leave its
                    // visibility as it was.
                    appbar.searchVisible = false
                    // A null message falls back to the generic search_error string. The other
                    // message states do the same.
                    childFragmentManager.beginTransaction()
                        .replace(
                            contentContainer.id,
                            MessageFragment.newInstance(
                                it.docType, it.message ?: getString(ResourceIds.search_error)
                            )
                        )
                        .commit()
                }
                is EmptyDoc -> binding?.apply {
                    updateTitle()
                    childFragmentManager.beginTransaction()
                        .replace(
                            contentContainer.id,
                            SearchResultFragment.newInstance(
                                it.docType, it.message ?: getString(ResourceIds.search_error)
                            )
                        )
                        .commit()
                }
                is SearchFailure -> binding?.apply {
                    // Uses the first filter key as the title, as showPage does, instead of
                    // updateTitle. An empty filter map gives a null title.
                    appbar.searchVisible = false
                    appbar.title = it.filter.entries.firstOrNull()?.key
                    childFragmentManager.beginTransaction()
                        .replace(
                            contentContainer.id,
                            MessageFragment.newInstance(
                                it.docType, it.message ?: getString(ResourceIds.search_error)
                            )
                        )
                        .commit()
                }
                is Empty -> binding?.apply {
                    updateTitle()
                    childFragmentManager.beginTransaction()
                        .replace(
                            contentContainer.id,
                            SearchResultFragment.newInstance(
                                it.docType, it.message ?: getString(ResourceIds.search_error)
                            )
                        )
                        .commit()
                }
                is SearchQuery -> {
                    // Uses the default hideSearch = true, so a query page reached through state
                    // hides the search field.
                    showPage(it)
                }
                else -> {}
            }
        }
    }

    private fun updateTitle() {
        // DEVICE gets the device-specific title. Every other doc type gets the generic one.
        binding?.appbar?.title = if (docType == DocType.DEVICE) {
            getString(ResourceIds.search_devices_title)
        } else {
            getString(ResourceIds.search_title)
        }
    }

    // Shows the results of a filtered query, titled with the first filter key
    private fun showPage(it: SearchQuery, hideSearch: Boolean = true) {
        // For a filter of {"Status" -> "Active"}, searched becomes Status: "Active" and the title
        // is Status. With no filter entries, searched is "" and the title is null. requireNoNulls
        // throws if toResults returns a null element.
        binding?.apply {
            appbar.title = it.filter.entries.firstOrNull()?.key
            // The collapse listener passes false, so the field stays usable after it restores a
            // page.
            if (hideSearch) {
                appbar.searchVisible = false
            }
            val searched = it.filter.entries.firstOrNull()?.let { f -> "${f.key}: \"${f.value}\"" }
                ?: ""
            childFragmentManager
                .beginTransaction()
                .replace(
                    contentContainer.id,
                    SearchResultsFragment2.newInstance(
                        it.docType, it.query, searched, it.toResults().requireNoNulls()
                    )
                )
                .commit()
        }
    }

    override fun applyFilter(filterGroup: SearchFilterGroup, filter: SearchFilter) {
        // The filter is applied within this fragment's doc type.
        viewModel.applyFilter(filterGroup, filter, docType)
    }

    override fun onSearchOpened() {
        // If the view model has no earlier results to restore, the search starts fresh for this
        // doc type.
        if (!viewModel.restoreLastResults()) {
            viewModel.applyDocType(docType)
        }
    }

    override fun onFilterGroupSelected(filterGroup: SearchFilterGroup) {
        // Selecting a filter group is also scoped to this fragment's doc type.
        viewModel.applyFilterGroup(filterGroup, docType)
    }

    override fun onRecentSelected(recent: RecentSearchResult) {
        // A recent search is replayed within this fragment's doc type.
        viewModel.applyRecent(recent, docType)
    }

    override fun onClearRecent() {
        // Clearing recents resets the whole search state for this doc type.
        viewModel.resetSearch(docType)
    }

    /**
     * The parent fragment is asked first and the activity second. The first one that
     * implements OnSearchResultListener gets the selection. If neither does, the selection is
     * dropped.
     */
    override fun onResultSelected(result: SearchEntity) {
        // The branches differ only in which listener method is called. parentFragment and activity
        // are used with plain let, so a null one fails the is check and is skipped. Each branch
        // returns at its first delivery, so at most one listener receives the selection.
        when (result) {
            is SearchEntity.DeviceEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onDeviceSelected(result.device)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onDeviceSelected(result.device)
                        return
                    }
                }
            }
            is SearchEntity.UserEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onUserSelected(result.user)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onUserSelected(result.user)
                        return
                    }
                }
            }
            is SearchEntity.OrganizationEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onOrganizationSelected(result.organization)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onOrganizationSelected(result.organization)
                        return
                    }
                }
            }
            is SearchEntity.OrgLocationEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onLocationSelected(result.location)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onLocationSelected(result.location)
                        return
                    }
                }
            }
            is SearchEntity.TourEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onTourSelected(result.tour)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onTourSelected(result.tour)
                        return
                    }
                }
            }
            is SearchEntity.OrderEntity -> {
                parentFragment.let {
                    if (it is OnSearchResultListener) {
                        it.onOrderSelected(result.order)
                        return
                    }
                }
                activity.let {
                    if (it is OnSearchResultListener) {
                        it.onOrderSelected(result.order)
                        return
                    }
                }
            }
        }
    }

    override fun onSearchCleared() {
        // Clearing the search field reloads the state for this doc type.
        viewModel.refresh(docType)
    }

    companion object {

        /**
         * Stores docType under "doc_type", the key the lazy docType property reads. A
         * SearchFragment built without this falls back to DEVICE.
         */
        fun newInstance(docType: DocType): SearchFragment = SearchFragment()
            .apply {
                arguments = Bundle().apply {
                    putSerializable("doc_type", docType)
                }
            }
    }
}
