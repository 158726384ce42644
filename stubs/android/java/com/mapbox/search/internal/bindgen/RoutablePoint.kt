// Stand-in for Mapbox Search's native bindings (com.mapbox.search.internal.bindgen), for this app's build: a named point a route can reach a place by.
package com.mapbox.search.internal.bindgen

import com.mapbox.geojson.Point

data class RoutablePoint(val point: Point, val name: String)
