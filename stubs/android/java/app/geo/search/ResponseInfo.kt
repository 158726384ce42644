// Stand-in for Mapbox Search (the SDK's ResponseInfo, in the app's package app.geo.search), for this app's build: what a search answer was an answer to.
package app.geo.search

class ResponseInfo(val query: String?, val isReproducible: Boolean = true)
