// Stand-in for Mapbox Maps annotations (com.mapbox.maps.plugin.annotation.generated), for this app's build: creates, updates and deletes the markers of one layer, with the layer's symbol settings.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotationManager internal constructor(
    private val plugin: AnnotationPlugin,
    val annotationConfig: AnnotationConfig?,
) {

    private val items = LinkedHashMap<Long, PointAnnotation>()
    private var nextId = 0L

    /** Whether icons stay visible when they overlap others. */
    var iconAllowOverlap: Boolean? = null

    /** Whether an icon may show when its label collides and is hidden. */
    var textOptional: Boolean? = null

    /** Label offset in pixels, [x, y]. */
    var textTranslate: List<Double>? = null

    val annotations: List<PointAnnotation>
        get() = items.values.toList()

    fun create(option: PointAnnotationOptions): PointAnnotation {
        val annotation = option.build(nextId++)
        items[annotation.id] = annotation
        plugin.mapView.invalidate()
        return annotation
    }

    /** Redraws an annotation of this manager after its point changed. */
    fun update(annotation: PointAnnotation) {
        if (items.containsKey(annotation.id)) {
            items[annotation.id] = annotation
            plugin.mapView.invalidate()
        }
    }

    fun deleteAll() {
        items.clear()
        plugin.mapView.invalidate()
    }
}

fun AnnotationPlugin.createPointAnnotationManager(annotationConfig: AnnotationConfig? = null): PointAnnotationManager =
    PointAnnotationManager(this, annotationConfig).also { addManager(it) }
