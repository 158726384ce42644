/*
 * Turns geocoder results and suggestions into the app's Address model, and maps the app's place
 * types onto the geocoder's place types. Full results and suggestions share one field layout. Only
 * full results carry coordinates.
 */
package app.geocoding

import app.geo.result.GeocodingRequest
import app.geo.result.SearchResult
import app.geo.search.PlaceType as GeocodePlaceType
import app.geocode.PlaceType
import cc.zenbefen.model.additional.Address

object GeocodingConverters {
    /**
     * The city slot takes place and falls back to locality when place is null; coordinates are
     * narrowed from Double to Float.
     */
    fun toAddress(result: SearchResult): Address {
        return Address(
            result.components()?.streetLine(),
            result.components()?.country(),
            result.components()?.place() ?: result.components()?.locality(),
            result.components()?.region(),
            result.components()?.postcode(),
            result.name,
            result.components()?.houseNumber(),
            result.coordinates().latitude().toFloat(),
            result.coordinates().longitude().toFloat(),
            result.id,
            result.attributes(),
        )
    }

    /**
     * A suggestion has no coordinates yet, so latitude and longitude start at 0f and must be
     * filled in later by whoever retrieves the full result.
     */
    fun suggestionToAddress(request: GeocodingRequest): Address {
        return Address(
            request.components()?.streetLine(),
            request.components()?.country(),
            request.components()?.place() ?: request.components()?.locality(),
            request.components()?.region(),
            request.components()?.postcode(),
            request.name,
            request.components()?.houseNumber(),
            0f,
            0f,
            request.id,
            request.attributes(),
        )
    }

    /**
     * The when has no else branch, so a new PlaceType constant stops compiling until it is mapped
     * here.
     */
    fun toGeocodeType(type: PlaceType): GeocodePlaceType {
        return when (type) {
            PlaceType.ADDRESS -> GeocodePlaceType.ADDRESS
            PlaceType.PLACE -> GeocodePlaceType.PLACE
            PlaceType.COUNTRY -> GeocodePlaceType.COUNTRY
            PlaceType.REGION -> GeocodePlaceType.REGION
            PlaceType.DISTRICT -> GeocodePlaceType.DISTRICT
            PlaceType.POSTCODE -> GeocodePlaceType.POSTCODE
            PlaceType.LOCALITY -> GeocodePlaceType.LOCALITY
            PlaceType.NEIGHBORHOOD -> GeocodePlaceType.NEIGHBORHOOD
            PlaceType.POI -> GeocodePlaceType.POI
        }
    }
}
