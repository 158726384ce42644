// Stand-in for Mapbox Maps (com.mapbox.maps.extension.style), for this app's build: which part of a label sits on its point.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class TextAnchor {
    CENTER,
    BOTTOM,
}
