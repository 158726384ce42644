// Stand-in for Mapbox Search (the SDK's SearchSuggestion, in the app's package app.geo.result), for this app's build: a suggestion of a forward search; retrieving it yields its SearchResult with the position.
package app.geo.result

class GeocodingRequest(
    val id: String,
    val name: String,
    private val components: GeocodingComponents?,
    private val attributes: String,
) {
    fun components(): GeocodingComponents? = components

    fun attributes(): String = attributes

    companion object {
        /** The suggestion a search gives for a result: everything but the position. */
        fun of(result: SearchResult) =
            GeocodingRequest(result.id, result.name, result.components(), result.attributes())
    }
}
