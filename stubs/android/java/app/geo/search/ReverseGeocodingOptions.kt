// Stand-in for Mapbox Search (the SDK's ReverseGeoOptions, in the app's package app.geo.search), for this app's build: a search for the places near a point.
package app.geo.search

import com.mapbox.geojson.Point

class ReverseGeocodingOptions private constructor(
    val center: Point,
    val types: List<PlaceType>?,
    val limit: Int?,
) {

    class Builder(private val center: Point) {
        private var types: List<PlaceType>? = null
        private var limit: Int? = null

        fun setTypes(types: List<PlaceType>) = apply { this.types = types }

        fun setLimit(limit: Int) = apply { this.limit = limit }

        fun build() = ReverseGeocodingOptions(center, types, limit)
    }
}
