/*
 * Passes list-load events on to a SearchResultCallback: errors go through unchanged, and loaded
 * item descriptors are wrapped in order as SearchResult along with the converted result info.
 */
package search.suggest

import app.geo.search.SearchResultCallback
import app.geo.search.toResultInfo
import app.listing.ListLoadCallback
import app.listing.ListResultCallback
import geocoding.SearchResult
import descriptors.ItemDescriptor

class SuggestionResultsCallback(private val callback: SearchResultCallback) : ListLoadCallback {
    override fun onError(e: Exception) {
        callback.onError(e)
    }

    override fun onLoaded(results: List<ItemDescriptor>, responseInfo: ListResultCallback) {
        callback.onResults(
            results.map(::SearchResult),
            responseInfo.toResultInfo()
        )
    }
}
