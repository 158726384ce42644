/*
 * Converts between the search SDK's public RoutablePoint and the bindgen RoutablePoint, copying
 * only point and name in each direction.
 */
package app.mapbox.convert

import com.mapbox.search.internal.bindgen.RoutablePoint
import com.mapbox.search.common.RoutablePoint as SearchRoutablePoint

fun SearchRoutablePoint.toRoutablePoint(): RoutablePoint {
    return RoutablePoint(point, name)
}

fun RoutablePoint.toSearchPoint(): SearchRoutablePoint {
    return SearchRoutablePoint(point, name)
}
