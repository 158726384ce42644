// Stand-in for Mapbox Search (the SDK's SearchOptions, in the app's package app.geo.search), for this app's build: what a text search may answer with.
package app.geo.search

class ForwardGeocodingOptions private constructor(val types: List<PlaceType>?, val limit: Int?) {

    class Builder {
        private var types: List<PlaceType>? = null
        private var limit: Int? = null

        fun setTypes(types: List<PlaceType>) = apply { this.types = types }

        fun setLimit(limit: Int) = apply { this.limit = limit }

        fun build() = ForwardGeocodingOptions(types, limit)
    }
}
