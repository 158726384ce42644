/*
 * Supplies the geocoder and optional hooks that adjust forward and reverse option builders before
 * they are built; both hooks do nothing by default.
 */
package app.geocoding

import android.content.Context
import app.geo.search.ForwardGeocodingOptions
import app.geo.search.MapBoxGeocoder
import app.geo.search.ReverseGeocodingOptions

interface GeocoderFactory {
    fun configureForwardBuilder(
        context: Context,
        builder: ForwardGeocodingOptions.Builder,
    ) = Unit

    fun configureReverseBuilder(
        context: Context,
        builder: ReverseGeocodingOptions.Builder,
    ) = Unit

    fun createGeocoder(context: Context): MapBoxGeocoder
}
