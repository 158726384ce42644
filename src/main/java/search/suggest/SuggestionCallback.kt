/*
 * Passes list-loader events on to a SearchCallback: errors go through unchanged, and the container
 * suggestions are mapped in order to geocoding requests.
 */
package search.suggest

import app.geo.search.SearchCallback
import app.geo.search.toResultInfo
import app.listing.ListCallback
import app.listing.ListResultCallback
import geocoding.toGeocodingRequest
import descriptors.ContainerDescriptor

open class SuggestionCallback(private val callback: SearchCallback) : ListCallback {
    override fun onError(e: Exception) {
        callback.onError(e)
    }

    override fun onItems(suggestions: List<ContainerDescriptor>, responseInfo: ListResultCallback) {
        callback.onResults(suggestions.map { it.toGeocodingRequest() }, responseInfo.toResultInfo())
    }
}
