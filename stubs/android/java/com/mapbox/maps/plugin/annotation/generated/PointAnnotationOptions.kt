// Stand-in for Mapbox Maps annotations (com.mapbox.maps.plugin.annotation.generated), for this app's build: what a new marker is made of.
package com.mapbox.maps.plugin.annotation.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor

class PointAnnotationOptions {

    private var point: Point? = null
    private var iconImage: String? = null
    private var iconAnchor: IconAnchor? = null
    private var textField: String? = null
    private var textAnchor: TextAnchor? = null
    private var data: JsonElement? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    /** The id of a style image. */
    fun withIconImage(iconImage: String): PointAnnotationOptions = apply { this.iconImage = iconImage }

    fun withIconAnchor(iconAnchor: IconAnchor): PointAnnotationOptions = apply { this.iconAnchor = iconAnchor }

    fun withTextField(textField: String): PointAnnotationOptions = apply { this.textField = textField }

    fun withTextAnchor(textAnchor: TextAnchor): PointAnnotationOptions = apply { this.textAnchor = textAnchor }

    fun withData(data: JsonElement): PointAnnotationOptions = apply { this.data = data }

    internal fun build(id: Long): PointAnnotation {
        // A missing point throws IllegalStateException here; Mapbox throws its own
        // MapboxAnnotationException when the geometry is not set.
        val at = checkNotNull(point) { "point is required to create a PointAnnotation" }
        return PointAnnotation(id, at, iconImage, iconAnchor, textField, textAnchor, data)
    }
}
