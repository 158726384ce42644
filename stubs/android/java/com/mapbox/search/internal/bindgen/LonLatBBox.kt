// Stand-in for Mapbox Search's native bindings (com.mapbox.search.internal.bindgen), for this app's build: a bounding box by its south-west (min) and north-east (max) corners.
package com.mapbox.search.internal.bindgen

import com.mapbox.geojson.Point

data class LonLatBBox(val min: Point, val max: Point)
