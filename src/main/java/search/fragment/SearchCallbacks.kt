package search.fragment

import app.search.RecentSearchResult
import app.search.SearchEntity
import app.search.SearchFilter
import app.search.SearchFilterGroup

/**
 * What the pages inside SearchFragment report to it: picks in the filter, recent and result lists
 * and the actions of the message pages.
 */
interface SearchCallbacks {
    fun applyFilter(filterGroup: SearchFilterGroup, filter: SearchFilter)

    fun onSearchOpened()

    fun onFilterGroupSelected(filterGroup: SearchFilterGroup)

    fun onRecentSelected(recent: RecentSearchResult)

    fun onClearRecent()

    fun onResultSelected(result: SearchEntity)

    fun onSearchCleared()
}
