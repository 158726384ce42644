// Stand-in for Mapbox Maps annotations (com.mapbox.maps.plugin.annotation), for this app's build: where an annotation manager's layer goes (below the named layer).
package com.mapbox.maps.plugin.annotation

data class AnnotationConfig(val belowLayerId: String? = null)
