/*
 * Adapts a MapView to the Viewport interface: it reads the camera center and zoom, moves the
 * camera with or without animation, turns off user interaction and draws a single marker. The
 * marker consists of one annotation manager and one point annotation. drawBitmap creates both on
 * its first call and afterwards only moves the point, moveBy acts only once they exist, and
 * release deletes them so the next drawBitmap builds them again.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Color
import app.viewport.Viewport
import cc.zenbefen.theme.material.MaterialIcons
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.gestures
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

class MapboxPointController(private val mapView: MapView) : Viewport {

    /**
     * Null until the first drawBitmap and again after release.
     */
    private var annotationManager: PointAnnotationManager? = null
    /**
     * Null exactly when annotationManager is null, unless create returned null.
     */
    private var pointAnnotation: PointAnnotation? = null

    /**
     * Pair order is (longitude, latitude), matching Point.fromLngLat.
     */
    override fun getRenderer(): Pair<Double, Double> {
        val center = mapView.getMapboxMap().cameraState.center
        return Pair(center.longitude(), center.latitude())
    }

    override fun getZoom2(): Double = mapView.getMapboxMap().cameraState.zoom

    /**
     * flyTo animates the camera to the target; setTarget below jumps there instead.
     */
    override fun setPosition(longitude: Double, latitude: Double, zoom: Double) {
        mapView.getMapboxMap().flyTo(
            CameraOptions.Builder()
                .center(Point.fromLngLat(longitude, latitude))
                .zoom(zoom)
                .build()
        )
    }

    /**
     * Disables the view and every listed gesture type; nothing in this class turns them back on.
     */
    override fun reset() {
        mapView.isEnabled = false
        mapView.gestures.getSettings().apply {
            scrollEnabled = false
            rotateEnabled = false
            pitchEnabled = false
            pinchToZoomEnabled = false
            quickZoomEnabled = false
            doubleTapToZoomInEnabled = false
            doubleTouchToZoomOutEnabled = false
        }
    }

    /**
     * setCamera applies the position at once, without animation.
     */
    override fun setTarget(longitude: Double, latitude: Double, zoom: Double) {
        mapView.getMapboxMap().setCamera(
            CameraOptions.Builder()
                .center(Point.fromLngLat(longitude, latitude))
                .zoom(zoom)
                .build()
        )
    }

    override fun moveBy(longitude: Double, latitude: Double) {
        // Does nothing until drawBitmap has created the marker.
        val annotation = pointAnnotation ?: return
        annotation.point = Point.fromLngLat(longitude, latitude)
        annotationManager?.update(annotation)
    }

    override fun drawBitmap(longitude: Double, latitude: Double, bitmap: Bitmap) {
        val point = Point.fromLngLat(longitude, latitude)
        val annotation = pointAnnotation
        if (annotation == null) {
            // First call: a fresh manager is created before the icon is registered and the
            // annotation is added to it.
            annotationManager = mapView.annotations.createPointAnnotationManager(null)
            // With no style available the image registration is skipped, but the annotation below
            // is still created with the same image id.
            mapView.getMapboxMap().getStyle()?.let { style ->
                val icon = MaterialIcons.renderLayeredBitmap(
                    mapView.context,
                    MaterialColors.getColor(mapView, ThemeAttrs.markerPrimaryColor),
                    Color.TRANSPARENT,
                    MaterialColors.getColor(mapView, ThemeAttrs.markerSecondaryColor)
                )
                style.addImage(MAPBOX_POINT_IMAGE_ID, icon)
            }
            // Stored so later drawBitmap and moveBy calls update this annotation instead of adding
            // new ones.
            pointAnnotation = annotationManager?.create(
                PointAnnotationOptions()
                    .withPoint(point)
                    .withIconImage(MAPBOX_POINT_IMAGE_ID)
                    .withIconAnchor(IconAnchor.BOTTOM)
            )
        } else {
            annotation.point = point
            annotationManager?.update(annotation)
        }
    }

    override fun release() {
        // Removes the manager from the map and deletes its annotations; the fields are then nulled
        // so the next drawBitmap starts from scratch.
        annotationManager?.let { manager ->
            mapView.annotations.removeAnnotationManager(manager)
            manager.deleteAll()
        }
        annotationManager = null
        pointAnnotation = null
    }

    companion object {
        /**
         * The same id is used by addImage and withIconImage, so the two must match.
         */
        private const val MAPBOX_POINT_IMAGE_ID = "zenbefen_point_marker"
    }
}
