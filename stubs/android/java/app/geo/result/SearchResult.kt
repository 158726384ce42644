// Stand-in for Mapbox Search (the SDK's SearchResult, in the app's package app.geo.result), for this app's build: one place a search found, with its position.
package app.geo.result

import app.geo.search.PlaceType
import com.mapbox.geojson.Point

class SearchResult(
    val id: String,
    val name: String,
    private val coordinates: Point,
    val types: List<PlaceType> = emptyList(),
    private val components: GeocodingComponents? = null,
) {
    fun coordinates(): Point = coordinates

    fun components(): GeocodingComponents? = components

    /** The full address line, or the name when the address is unknown. */
    fun attributes(): String = components?.formatted()?.takeIf { it.isNotEmpty() } ?: name
}
