// Stand-in for Mapbox Maps (com.mapbox.maps.extension.style), for this app's build: which part of an icon sits on its point.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class IconAnchor {
    CENTER,
    BOTTOM,
}
