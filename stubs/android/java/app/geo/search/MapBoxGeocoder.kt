// Stand-in for Mapbox Search (the SDK's SearchEngine, in the app's package app.geo.search), for this app's build.
// There is no search server: the engine answers from the places it has been given (addPlace), matching
// a text search against their names and addresses and a search near a point by distance. Answers come
// on the main thread, like the SDK's, unless the task was cancelled first.
package app.geo.search

import android.os.Handler
import android.os.Looper
import app.geo.result.GeocodingRequest
import app.geo.result.SearchResult
import app.geo.task.CancellableTask
import com.mapbox.geojson.Point
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class MapBoxGeocoder private constructor(val options: GeocoderOptions) {

    /** Text search: the matching places, as suggestions without their positions. */
    fun forwardGeocode(query: String, options: ForwardGeocodingOptions, callback: GeocodingCallback): CancellableTask {
        val words = query.lowercase().split(' ', ',').filter { it.isNotBlank() }
        val found = snapshot()
            .filter { it.isOfType(options.types) }
            .filter { place ->
                val text = (place.name + " " + place.attributes()).lowercase()
                words.isNotEmpty() && words.all { text.contains(it) }
            }
            .take(options.limit ?: DEFAULT_LIMIT)
            .map(GeocodingRequest::of)
        return deliver { callback.onResults(found.toMutableList(), ResponseInfo(query)) }
    }

    /** The place a suggestion stands for, with its position. */
    fun retrieve(request: GeocodingRequest, callback: GeocodingCallback): CancellableTask {
        val place = snapshot().firstOrNull { it.id == request.id }
        return deliver {
            if (place == null) {
                callback.onError(NoSuchElementException("No place with id ${request.id}"))
            } else {
                callback.onSortedResults(request, place, ResponseInfo(request.name))
            }
        }
    }

    /** Search near a point: the places of the asked types, nearest first. */
    fun reverseGeocode(options: ReverseGeocodingOptions, callback: SearchResultCallback): CancellableTask {
        val found = snapshot()
            .filter { it.isOfType(options.types) }
            .sortedBy { distanceKm(options.center, it.coordinates()) }
            .take(options.limit ?: DEFAULT_LIMIT)
        return deliver { callback.onResults(found, ResponseInfo(null)) }
    }

    private fun SearchResult.isOfType(types: List<PlaceType>?) =
        types.isNullOrEmpty() || this.types.isEmpty() || this.types.any { it in types }

    private fun deliver(answer: () -> Unit): CancellableTask {
        val task = Task()
        mainHandler.post {
            if (!task.isCancelled) {
                task.isDone = true
                answer()
            }
        }
        return task
    }

    private class Task : CancellableTask {
        @Volatile override var isDone = false
        @Volatile override var isCancelled = false

        override fun cancel() {
            if (!isDone) isCancelled = true
        }
    }

    companion object {
        private const val DEFAULT_LIMIT = 10
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val places = mutableListOf<SearchResult>()

        @JvmStatic
        fun create(options: GeocoderOptions) = MapBoxGeocoder(options)

        /** Gives the engine a place it can answer with. */
        @JvmStatic
        fun addPlace(place: SearchResult) {
            synchronized(places) { places.add(place) }
        }

        @JvmStatic
        fun clearPlaces() {
            synchronized(places) { places.clear() }
        }

        private fun snapshot(): List<SearchResult> = synchronized(places) { places.toList() }

        private fun distanceKm(a: Point, b: Point): Double {
            val lat1 = Math.toRadians(a.latitude())
            val lat2 = Math.toRadians(b.latitude())
            val dLat = lat2 - lat1
            val dLon = Math.toRadians(b.longitude() - a.longitude())
            val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
            return 2 * 6371.0 * asin(sqrt(h))
        }
    }
}
