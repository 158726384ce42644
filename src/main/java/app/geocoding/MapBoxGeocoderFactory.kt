package app.geocoding

import android.content.Context
import app.geo.search.GeocoderOptions
import app.geo.search.MapBoxGeocoder

class MapBoxGeocoderFactory : GeocoderFactory {
    override fun createGeocoder(context: Context): MapBoxGeocoder {
        // The geocoder options are built from the StyleIds.mapboxAccessToken string resource.
        val styleUrl = context.getString(StyleIds.mapboxAccessToken)
        return MapBoxGeocoder.create(GeocoderOptions.Builder(styleUrl).build())
    }
}
