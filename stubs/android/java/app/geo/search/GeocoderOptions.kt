// Stand-in for Mapbox Search (the SDK's SearchEngineSettings, in the app's package app.geo.search), for this app's build: the settings of a search engine.
package app.geo.search

class GeocoderOptions private constructor(val accessToken: String) {

    class Builder(private val accessToken: String) {
        fun build() = GeocoderOptions(accessToken)
    }
}
