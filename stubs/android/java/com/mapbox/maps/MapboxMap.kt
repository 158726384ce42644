// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: the map's camera, style and idle listeners, with a plain Web Mercator projection; no tiles are loaded.
package com.mapbox.maps

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class MapboxMap internal constructor(private val mapView: MapView) {

    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var padding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private var style: Style? = null

    private val idleListeners = CopyOnWriteArrayList<OnMapIdleListener>()
    private val idleObservers = CopyOnWriteArrayList<Observer>()
    private val handler = Handler(Looper.getMainLooper())
    private val idleRunnable = Runnable {
        idleListeners.forEach { it.onMapIdle() }
        idleObservers.forEach { it.notify(Event("map-idle")) }
    }

    val cameraState: CameraState
        get() = CameraState(center, padding, zoom, bearing, pitch)

    /** Applies the set fields of the options at once; the map goes idle right after. */
    fun setCamera(cameraOptions: CameraOptions) {
        cameraOptions.center?.let { center = it }
        cameraOptions.padding?.let { padding = it }
        cameraOptions.zoom?.let { zoom = it.coerceIn(MIN_ZOOM, MAX_ZOOM) }
        cameraOptions.bearing?.let { bearing = it }
        cameraOptions.pitch?.let { pitch = it.coerceIn(0.0, 85.0) }
        mapView.invalidate()
        scheduleIdle()
    }

    /**
     * The camera that shows all coordinates inside the view less the padding: centred on their
     * bounds, zoomed as far as they fit. No coordinates give empty options.
     */
    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets): CameraOptions {
        if (coordinates.isEmpty()) {
            return CameraOptions.Builder().build()
        }
        val xs = coordinates.map { worldX(it.longitude()) }
        val ys = coordinates.map { worldY(it.latitude()) }
        val minX = xs.min()
        val maxX = xs.max()
        val minY = ys.min()
        val maxY = ys.max()
        val width = max(1.0, mapView.width - padding.left - padding.right)
        val height = max(1.0, mapView.height - padding.top - padding.bottom)
        val zoomX = if (maxX > minX) log2(width / ((maxX - minX) * TILE_SIZE)) else MAX_ZOOM
        val zoomY = if (maxY > minY) log2(height / ((maxY - minY) * TILE_SIZE)) else MAX_ZOOM
        return CameraOptions.Builder()
            .center(Point.fromLngLat(longitude((minX + maxX) / 2), latitude((minY + maxY) / 2)))
            .zoom(min(zoomX, zoomY).coerceIn(MIN_ZOOM, MAX_ZOOM))
            .bearing(0.0)
            .pitch(0.0)
            .build()
    }

    /** Takes the style at once; onStyleLoaded is told on the main thread, as a loaded style would be. */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = Style(styleUri)
        handler.post {
            style = loaded
            onStyleLoaded.onStyleLoaded(loaded)
            scheduleIdle()
        }
    }

    /** The loaded style, or null until one has loaded. */
    fun getStyle(): Style? = style

    fun addOnMapIdleListener(onMapIdleListener: OnMapIdleListener) {
        idleListeners.add(onMapIdleListener)
    }

    fun removeOnMapIdleListener(onMapIdleListener: OnMapIdleListener) {
        idleListeners.remove(onMapIdleListener)
    }

    internal fun subscribeIdle(observer: Observer) {
        idleObservers.add(observer)
    }

    internal fun unsubscribeIdle(observer: Observer) {
        idleObservers.remove(observer)
    }

    /** One idle notice after the current burst of camera changes. */
    internal fun scheduleIdle() {
        handler.removeCallbacks(idleRunnable)
        handler.post(idleRunnable)
    }

    internal fun destroy() {
        handler.removeCallbacksAndMessages(null)
        idleListeners.clear()
        idleObservers.clear()
        style = null
    }

    /** Pixel of a coordinate in the view (bearing and pitch are not drawn). */
    internal fun pixelForCoordinate(point: Point): PointF {
        val scale = TILE_SIZE * Math.pow(2.0, zoom)
        val (cx, cy) = viewCenter()
        val x = cx + (worldX(point.longitude()) - worldX(center.longitude())) * scale
        val y = cy + (worldY(point.latitude()) - worldY(center.latitude())) * scale
        return PointF(x.toFloat(), y.toFloat())
    }

    internal fun coordinateForPixel(x: Float, y: Float): Point {
        val scale = TILE_SIZE * Math.pow(2.0, zoom)
        val (cx, cy) = viewCenter()
        val wx = worldX(center.longitude()) + (x - cx) / scale
        val wy = worldY(center.latitude()) + (y - cy) / scale
        return Point.fromLngLat(longitude(wx), latitude(wy.coerceIn(0.0, 1.0)))
    }

    private fun viewCenter(): Pair<Double, Double> =
        Pair(
            padding.left + (mapView.width - padding.left - padding.right) / 2.0,
            padding.top + (mapView.height - padding.top - padding.bottom) / 2.0,
        )

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0

        /** Web Mercator x of a longitude, 0..1 over the world. */
        fun worldX(longitude: Double) = (longitude + 180.0) / 360.0

        /** Web Mercator y of a latitude, 0 (north) .. 1 (south). */
        fun worldY(latitude: Double): Double {
            val lat = Math.toRadians(latitude.coerceIn(-85.05112878, 85.05112878))
            return (1.0 - ln(tan(lat) + 1.0 / Math.cos(lat)) / PI) / 2.0
        }

        fun longitude(worldX: Double) = worldX * 360.0 - 180.0

        fun latitude(worldY: Double) = Math.toDegrees(2.0 * atan(exp(PI * (1.0 - 2.0 * worldY))) - PI / 2.0)
    }
}
