/*
 * Implements PlaceSearch on top of a geocoder made by the injected factory. initialize must run
 * before any search; until then, and after release, geocoder is null and searches end with no
 * callback at all. Every search first cancels the current task and any pending retrieve tasks.
 * Text search runs in two stages: suggestions go out at once through success with zero
 * coordinates, then one retrieve per suggestion fills coordinates and resends the whole array
 * through update. Reverse search converts its results and delivers them once.
 */
package app.geocoding

import android.content.Context
import app.geo.result.GeocodingRequest
import app.geo.result.SearchResult
import app.geo.search.ForwardGeocodingOptions
import app.geo.search.GeocodingCallback
import app.geo.search.MapBoxGeocoder
import app.geo.search.ResponseInfo
import app.geo.search.ReverseGeocodingOptions
import app.geo.search.SearchResultCallback
import app.geo.task.CancellableTask
import app.geocode.PlaceSearch
import app.geocode.PlaceType
import cc.zenbefen.model.additional.Address
import com.mapbox.geojson.Point
import kotlin.jvm.internal.Ref

class MapBoxGeocodingService(
    private val mapBoxGeocoder: GeocoderFactory,
) : PlaceSearch {

    /**
     * Without arguments the service uses MapBoxGeocoderFactory.
     */
    constructor() : this(MapBoxGeocoderFactory())

    /**
     * Null until initialize, and again after release; the geocoder?. calls below then skip the
     * request.
     */
    private var geocoder: MapBoxGeocoder? = null
    /**
     * Task of the latest search; each new search overwrites it.
     */
    private var currentTask: CancellableTask? = null
    /**
     * Retrieve tasks started for the suggestions of the latest text search, so cancel can stop
     * them too.
     */
    private val pendingTasks = mutableListOf<CancellableTask>()

    override fun initialize(context: Context) {
        geocoder = mapBoxGeocoder.createGeocoder(context)
    }

    override fun searchText(
        context: Context,
        query: String,
        limit: Int?,
        types: Array<PlaceType>,
        success: (Array<Address>) -> Unit,
        update: (Array<Address>) -> Unit,
        empty: () -> Unit,
        failure: () -> Unit,
    ) {
        // Stops the previous search and its retrieves so their callbacks no longer deliver into
        // this new search.
        cancel()

        val optionsBuilder = ForwardGeocodingOptions.Builder()
            .setTypes(types.map(GeocodingConverters::toGeocodeType))

        // With a null limit the builder keeps its own default.
        limit?.let(optionsBuilder::setLimit)
        // The hook runs after types and limit are set, so it can override them.
        mapBoxGeocoder.configureForwardBuilder(context, optionsBuilder)

        val options = optionsBuilder.build()

        // Catches only exceptions thrown while starting the request; errors that arrive later come
        // through the callback's onError.
        try {
            // Shared with the callback: true until the first suggestion list arrives, so that
            // retrieve errors that come after success do not also trigger failure.
            val isInitial = Ref.BooleanRef()
            isInitial.element = true
            currentTask = geocoder?.forwardGeocode(
                query,
                options,
                SuggestionCallback(isInitial, failure, empty, success, update),
            )
        } catch (e: Throwable) {
            failure()
        }
    }

    override fun searchNear(
        context: Context,
        latitude: Double,
        longitude: Double,
        limit: Int?,
        types: Array<PlaceType>,
        success: (Array<Address>) -> Unit,
        empty: () -> Unit,
        failure: () -> Unit,
    ) {
        cancel()

        // fromLngLat takes longitude first, the reverse of this method's parameter order.
        val optionsBuilder = ReverseGeocodingOptions.Builder(Point.fromLngLat(longitude, latitude))
            .setTypes(types.map(GeocodingConverters::toGeocodeType))

        limit?.let(optionsBuilder::setLimit)
        mapBoxGeocoder.configureReverseBuilder(context, optionsBuilder)

        val options = optionsBuilder.build()

        try {
            // Reverse results go through ForwardGeocodeCallback, which reports each error and has
            // no two-stage delivery.
            currentTask = geocoder?.reverseGeocode(options, ForwardGeocodeCallback(failure, empty, success))
        } catch (e: Throwable) {
            failure()
        }
    }

    override fun cancel() {
        currentTask?.cancel()
        pendingTasks.forEach(CancellableTask::cancel)
        pendingTasks.clear()
    }

    /**
     * After release, searches do nothing until initialize is called again.
     */
    override fun release() {
        cancel()
        geocoder = null
    }

    /**
     * Inner so it can reach geocoder and pendingTasks; the service passes one instance to the text
     * search and to every retrieve it starts.
     */
    private inner class SuggestionCallback(
        private val pending: Ref.BooleanRef,
        private val failure: () -> Unit,
        private val empty: () -> Unit,
        private val success: (Array<Address>) -> Unit,
        private val update: (Array<Address>) -> Unit,
    ) : GeocodingCallback {

        /**
         * Array from the latest suggestion list; onSortedResults changes its entries in place.
         */
        private var addresses = emptyArray<Address>()

        override fun onError(e: Exception) {
            // Errors are only reported until the first suggestions have arrived
            if (pending.element) {
                failure()
            }
        }

        override fun onResults(suggestion: GeocodingRequest, results: List<SearchResult>, responseInfo: ResponseInfo) {
            // ignore
        }

        /**
         * Finds the address by placeId == suggestion.id and sets its coordinates. For three
         * suggestions, up to three update calls follow, each with the full array and one more
         * entry filled. A result with no match is dropped.
         */
        override fun onSortedResults(suggestion: GeocodingRequest, result: SearchResult, responseInfo: ResponseInfo) {
            val foundAddress = addresses.firstOrNull { it.placeId == suggestion.id }
            if (foundAddress != null) {
                foundAddress.latitude = result.coordinates().latitude().toFloat()
                foundAddress.longitude = result.coordinates().longitude().toFloat()
                update(addresses)
            }
        }

        override fun onResults(suggestions: MutableList<GeocodingRequest>, responseInfo: ResponseInfo) {
            // Cleared first, so any later onError call is ignored.
            pending.element = false

            if (suggestions.isEmpty()) {
                empty()
            } else {
                // Each suggestion starts a retrieve that passes this same callback, and its task
                // is kept so cancel can stop it.
                addresses = suggestions.map { request ->

                    val pendingTask = geocoder?.retrieve(request, this)
                    if (pendingTask != null) {
                        pendingTasks.add(pendingTask)
                    }

                    GeocodingConverters.suggestionToAddress(request)
                }.toTypedArray()

                // Addresses are delivered at once with 0 coordinates. They are reported again
                // through update when the coordinates are filled.
                success(addresses)
            }
        }
    }

    /**
     * Every error goes to failure and every non-empty list to success.
     */
    private class ForwardGeocodeCallback(
        private val failure: () -> Unit,
        private val empty: () -> Unit,
        private val success: (Array<Address>) -> Unit,
    ) : SearchResultCallback {

        override fun onError(e: Exception) {
            failure()
        }

        override fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo) {
            if (results.isEmpty()) {
                empty()
            } else {
                success(results.map(GeocodingConverters::toAddress).toTypedArray())
            }
        }
    }
}
