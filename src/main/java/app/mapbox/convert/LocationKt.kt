/*
 * Builds a GeoJSON Point from an Android Location, passing longitude before latitude as fromLngLat
 * expects.
 */
package app.mapbox.convert

import android.location.Location
import com.mapbox.geojson.Point

fun Location.toPoint(): Point {
    return Point.fromLngLat(longitude, latitude)
}
