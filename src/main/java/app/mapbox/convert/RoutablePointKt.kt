package app.mapbox.convert

import com.mapbox.search.internal.bindgen.RoutablePoint
import ze.f_2

/**
 * Point and name are the only fields carried across in either direction.
 */
fun f_2.toRoutablePoint(): RoutablePoint {
    return RoutablePoint(a(), name)
}

fun RoutablePoint.toSearchPoint(): f_2 {
    return f_2(point, name)
}
