// Stand-in for Mapbox Maps annotations (com.mapbox.maps.plugin.annotation), for this app's build: the map view's annotation managers.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import java.util.concurrent.CopyOnWriteArrayList

class AnnotationPlugin internal constructor(internal val mapView: MapView) {

    internal val managers = CopyOnWriteArrayList<PointAnnotationManager>()

    internal fun addManager(manager: PointAnnotationManager) {
        managers.add(manager)
        mapView.invalidate()
    }

    /** Takes the manager, and so its annotations, off the map. */
    fun removeAnnotationManager(annotationManager: PointAnnotationManager) {
        managers.remove(annotationManager)
        mapView.invalidate()
    }

    internal fun clear() {
        managers.clear()
        mapView.invalidate()
    }
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
