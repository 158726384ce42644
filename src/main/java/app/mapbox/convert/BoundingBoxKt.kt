/*
 * Converts between the GeoJSON BoundingBox and the search LonLatBBox, mapping southwest to min and
 * northeast to max.
 */
package app.mapbox.convert

import com.mapbox.geojson.BoundingBox
import com.mapbox.search.internal.bindgen.LonLatBBox

fun BoundingBox.toLonLatBBox(): LonLatBBox {
    return LonLatBBox(southwest(), northeast())
}

fun LonLatBBox.toBoundingBox(): BoundingBox {
    return BoundingBox.fromPoints(min, max)
}
