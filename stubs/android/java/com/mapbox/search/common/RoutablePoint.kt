// Stand-in for Mapbox Search (com.mapbox.search.common), for this app's build: a named point by which a route can reach a search result.
package com.mapbox.search.common

import com.mapbox.geojson.Point

data class RoutablePoint(val point: Point, val name: String)
