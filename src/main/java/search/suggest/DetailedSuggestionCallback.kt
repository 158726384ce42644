/*
 * Extends SuggestionCallback so list loading also delivers item results to a GeocodingCallback.
 * Each container suggestion becomes a geocoding request, and the response info becomes result
 * info.
 */
package search.suggest

import app.geo.search.GeocodingCallback
import app.geo.search.toResultInfo
import app.listing.ContainerListLoader
import app.listing.ListResultCallback
import geocoding.SearchResult
import geocoding.toGeocodingRequest
import descriptors.ContainerDescriptor
import descriptors.ItemDescriptor

class DetailedSuggestionCallback(private val callback: GeocodingCallback) :
    SuggestionCallback(callback), ContainerListLoader {

    override fun loadContainer(
        suggestion: ContainerDescriptor,
        results: List<ItemDescriptor>,
        responseInfo: ListResultCallback
    ) {
        // Every ItemDescriptor is wrapped as a SearchResult in list order and delivered as plain
        // results for that request.
        callback.onResults(
            suggestion.toGeocodingRequest(),
            results.map(::SearchResult),
            responseInfo.toResultInfo()
        )
    }

    override fun loadItem(
        suggestion: ContainerDescriptor,
        result: ItemDescriptor,
        responseInfo: ListResultCallback
    ) {
        // A single item goes to onSortedResults instead of onResults.
        callback.onSortedResults(
            suggestion.toGeocodingRequest(),
            SearchResult(result),
            responseInfo.toResultInfo()
        )
    }
}
