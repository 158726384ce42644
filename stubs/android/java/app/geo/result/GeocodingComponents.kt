// Stand-in for Mapbox Search (the SDK's SearchAddress, in the app's package app.geo.result), for this app's build: the parts of a place's address.
package app.geo.result

class GeocodingComponents(
    private val houseNumber: String? = null,
    private val street: String? = null,
    private val neighborhood: String? = null,
    private val locality: String? = null,
    private val postcode: String? = null,
    private val place: String? = null,
    private val region: String? = null,
    private val country: String? = null,
    private val countryCode: String? = null,
) {
    fun houseNumber(): String? = houseNumber
    fun street(): String? = street
    fun neighborhood(): String? = neighborhood
    fun locality(): String? = locality
    fun postcode(): String? = postcode
    fun place(): String? = place
    fun region(): String? = region
    fun country(): String? = country
    fun countryCode(): String? = countryCode

    /** House number and street, as one line; null when neither is known. */
    fun streetLine(): String? =
        listOfNotNull(houseNumber, street).takeIf { it.isNotEmpty() }?.joinToString(" ")

    /** All known parts, smallest first, comma separated. */
    fun formatted(): String =
        listOfNotNull(streetLine(), neighborhood, locality, place, region, postcode, country).joinToString(", ")
}
