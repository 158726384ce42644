/*
 * Shows a dashboard widget's points as markers on a Mapbox map, with one button that fits the
 * camera to the markers and one that flies to the device location. bindContent finds the views,
 * copies the widget and starts loading the style. onStyleLoaded then registers the default marker
 * image and creates the annotation manager. It re-runs bindWidget to draw markers and set up
 * location, and sets the first camera from the cache or from the points. Later binds redraw the
 * markers and refit only when the points changed after the style was ready. An idle observer saves
 * the camera into the per-widget map cache, and onRecycle tears down listeners, the manager and
 * the map view.
 */
package app.map3

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import app.dashboard.adapters.CachedLifecycleWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.permissions.Permissions
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import app.util2.DeviceUtils
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.map.Map
import cc.zenbefen.theme.material.MaterialIcons
import cc.zenbefen.theme.material.dpToPxInt
import com.zenbefen.android.utils.cache.CameraInsets
import com.zenbefen.android.utils.cache.CameraState
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.Observer
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.subscribeMapIdle
import com.mapbox.maps.extension.observable.unsubscribeMapIdle
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.location
import java.lang.ref.SoftReference

/**
 * The class itself is the style-loaded callback and the click listener, so `this` is passed to
 * loadStyleUri and to both buttons.
 */
internal class MapWidget : CachedLifecycleWidgetAdapter(LayoutIds.layoutId), Style.OnStyleLoaded,
    View.OnClickListener {

    /**
     * Both buttons are looked up in bindContent and dropped in onRecycle.
     */
    private var locateButton: Button? = null
    private var fitButton: Button? = null

    private var mapView: MapView? = null
    /**
     * Set in onStyleLoaded and cleared on recycle; while null, bindWidget turns location off and
     * uses the default marker image id.
     */
    private var style: Style? = null
    /**
     * Exists only after the style loads; while null, bindWidget draws no markers and hides the fit
     * button.
     */
    private var annotationManager: PointAnnotationManager? = null
    private var cacheRef: SoftReference<Any>? = null

    private var callback: DashboardEventListener? = null
    /**
     * Private copy of the bound widget, so onStyleLoaded, the click handler and the camera fit can
     * read points and id after binding.
     */
    private val mapWidget: Map = Map()

    /**
     * Set when locate is tapped without any location permission; a later bindWidget that finds
     * permission granted clears it and performs the locate.
     */
    private var pendingLocate: Boolean = false
    /**
     * Null until the first location update, and flyToLastPoint does nothing until then.
     */
    private var lastPoint: Point? = null
    /**
     * Becomes true only after onStyleLoaded's own bindWidget call, so that first bind does not
     * refit the camera that onStyleLoaded sets itself.
     */
    private var styleReady: Boolean = false

    /**
     * Runs each time the map goes idle and stores center, padding, zoom, bearing and pitch in the
     * map cache keyed by dashBoardType2, index and widget id. onStyleLoaded reads that entry back.
     * Being lazy, the same instance is passed to subscribe and unsubscribe.
     */
    private val idleObserver: Observer by lazy {
        Observer {
            val state = mapView?.getMapboxMap()?.cameraState
            if (state != null) {
                appCache?.let { widgetCache ->
                    val mapCache =
                        widgetCache.welteRaCache?.getMapCache(
                            dashBoardType2,
                            index,
                            this.mapWidget.id
                        )
                    mapCache?.cameraState = CameraState(
                        state.center.latitude(),
                        state.center.longitude(),
                        CameraInsets(
                            state.padding.top,
                            state.padding.left,
                            state.padding.right,
                            state.padding.bottom
                        ),
                        state.zoom,
                        state.bearing,
                        state.pitch
                    )
                }
            }
        }
    }

    // Keeps the last reported device location for the "my location" button.
    private val locationConsumer: LocationConsumer by lazy {
        object : LocationConsumer {
            override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {}
            override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
                // Updates can carry several points; only the last one in the batch is kept.
                lastPoint = location.last()
            }
            override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
            override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
        }
    }

    override fun onBindExtras(view: View, callback: DashboardEventListener?) {
        super.onBindExtras(view, callback)
        // Kept for onClick, which asks it for location permission.
        this.callback = callback
    }

    override fun applyInteractive(view: View, widget: Widget, interactive: Boolean) {
        super.applyInteractive(view, widget, interactive)

        // With interactive false, the view is disabled and every map gesture below ignores
        // touches.
        mapView?.isEnabled = interactive
        mapView?.let { mapView ->
            val gestures = mapView.gestures
            gestures.settings.let {
                it.scrollEnabled = interactive
                it.rotateEnabled = interactive
                it.pitchEnabled = interactive
                it.pinchToZoomEnabled = interactive
                it.quickZoomEnabled = interactive
                it.doubleTapToZoomInEnabled = interactive
                it.doubleTouchToZoomOutEnabled = interactive
            }
        }
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val map = widget as Map
        // A change of points refits the camera once the style is loaded.
        val pointsChanged = !mapWidget.points.contentEquals(map.points)
        mapWidget.fullCopy(map)
        mapWidget.copyValue(map)

        // The location indicator is enabled only when my-location is supported and the
        // permission is granted; the "My location" button shows whenever my-location is supported.
        val myLocationEnabled = map.isMyLocationSupported &&
            DeviceUtils.hasLocationFeature(view.context)
        val locationComponent = mapView?.location
        val permissionGranted = Permissions.areLocationPermissionsAccepted(view.context)
        // All four must hold. Before the style loads, location stays off and the button shows if
        // my-location is supported; the rebind from onStyleLoaded then turns location on.
        if (style != null && locationComponent != null && myLocationEnabled && permissionGranted) {
            locationComponent.enabled = true
            locationComponent.locationProvider?.registerLocationConsumer(locationConsumer)
            locateButton?.visibility = View.VISIBLE
        } else {
            locationComponent?.enabled = false
            // Unregistering here keeps the consumer from staying attached after location is turned
            // off.
            locationComponent?.locationProvider?.unRegisterLocationConsumer(locationConsumer)
            locateButton?.visibility = if (myLocationEnabled) View.VISIBLE else View.GONE
        }

        annotationManager?.apply {

            // Markers are rebuilt from scratch on each bind: all are deleted, then one annotation
            // is created per point.
            deleteAll()

            val size = map.points.size
            for (i in 0 until size) {
                val point = map.points[i]
                var imageId: String? = point.color
                // A point uses the default "markerImage" when it has no color string, a colorInt
                // of 0, or no style is loaded. Otherwise its color string is the image id, and a
                // tinted bitmap is added the first time that id is seen.
                if (imageId.isNullOrEmpty() || point.colorInt == 0 || style == null) {
                    imageId = "markerImage"
                } else if (style?.getStyleImage(imageId) == null) {
                    style?.addImage(
                        imageId,
                        MaterialIcons.renderTintedBitmap(mapView!!.context, point.colorInt)
                    )
                }
                // Point.fromLngLat takes longitude first. The bottom anchor puts the icon's lower
                // edge on the coordinate.
                val options = PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(point.lon.toDouble(), point.lat.toDouble()))
                    .withIconImage(imageId)
                    .withIconAnchor(IconAnchor.BOTTOM)
                    .withData(point.data)
                // Labels are anchored at the bottom too; textTranslate from onStyleLoaded shifts
                // them above the icon.
                if (!TextUtils.isEmpty(point.label)) {
                    options.withTextField(point.label)
                        .withTextAnchor(TextAnchor.BOTTOM)
                }
                annotationManager?.create(options)
            }

            // With no annotation manager, the elvis branch hides the fit button, since there is
            // nothing to fit.
            fitButton?.visibility = if (map.points.isNotEmpty()) View.VISIBLE else View.GONE
        } ?: run { fitButton?.visibility = View.GONE }

        // A locate requested before the location permission was granted runs once it is.
        if (pendingLocate) {
            // Either the fine or the coarse permission counts as granted.
            val granted = ContextCompat.checkSelfPermission(
                view.context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        view.context, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            if (granted) {
                pendingLocate = false
                flyToLastPoint()
            }
        }

        // If the points changed after the style loaded, refit the camera to the markers
        // (animated, same as the manual "fit" button) so they stay in view.
        if (styleReady && pointsChanged) {
            fitCameraToPoints(true)
        }
    }

    override fun onClick(v: View) {
        if (v.id == ViewIds.secondViewId) {
            // Fit the camera to the markers on demand (animated).
            fitCameraToPoints(true)
        } else if (v.id == ViewIds.firstViewId) {
            // "My location": fly to the last reported location, asking the callback for the
            // permission first if neither location permission is granted.
            val context = v.context
            val fineDenied = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            val coarseDenied = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            // Only when both permissions are missing, the widget id goes to callback.onIntUpdate.
            // pendingLocate makes the next bind run the locate.
            if (fineDenied && coarseDenied) {
                pendingLocate = true
                callback?.onIntUpdate(mapWidget.id)
            } else {
                flyToLastPoint()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Forwards the adapter lifecycle to the MapView.
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onStyleLoaded(style: Style) {
        this.style = style
        // bindContent must have set mapView before the style finishes loading.
        val mapView = mapView!!
        val context = mapView.context
        style.addImage(
            "markerImage",
            MaterialIcons.renderTintedBitmap(
                context,
                MaterialColors.getColor(mapView, ThemeAttrs.mapMarkerColor)
            )
        )
        // The first AnnotationConfig argument is the layer id the marker layer is placed below.
        annotationManager = mapView.annotations.createPointAnnotationManager(
            AnnotationConfig("mapbox-location-indicator-layer")
        )
        annotationManager?.let {
            it.iconAllowOverlap = true
            it.textOptional = false
            // Moves label text 57 pixels up, so it sits above the marker icon rather than over it.
            it.textTranslate = listOf(0.0, -57.0)
        }
        // Rebinding the stored copy now draws markers and sets up location; styleReady is still
        // false, so this bind does not refit.
        bindWidget(this.mapView!!.parent as View, mapWidget)
        styleReady = true

        // With no points, restore the cached camera if there is one; otherwise fit the points.
        val widgetCache = appCache
        // The cached camera is restored only for a widget with no points. With points, or without
        // a cache, the camera is fitted without animation. With no points and no cached state,
        // fitCameraToPoints returns at once because the size is 0.
        if (widgetCache != null) {
            val points = mapWidget.points
            if (points.isEmpty()) {
                val mapCache =
                    widgetCache.welteRaCache.getMapCache(
                        dashBoardType2,
                        index,
                        mapWidget.id
                    )
                val cacheState = mapCache.cameraState
                if (cacheState == null) {
                    fitCameraToPoints(false)
                } else {
                    this.mapView?.getMapboxMap()?.let { mapboxMap ->
                        val cameraOptions = CameraOptions.Builder()
                        cameraOptions.zoom(cacheState.zoom)
                        cameraOptions.center(
                            Point.fromLngLat(
                                cacheState.longitude,
                                cacheState.latitude
                            )
                        )
                        cacheState.insets?.let {
                            // Mapbox EdgeInsets takes top, left, bottom, right.
                            cameraOptions.padding(
                                EdgeInsets(
                                    it.top,
                                    it.left,
                                    it.bottom,
                                    it.right
                                )
                            )
                        }
                        cameraOptions.pitch(cacheState.pitch)
                        cameraOptions.bearing(cacheState.bearing)
                        val options = cameraOptions.build()
                        mapboxMap.setCamera(options)
                    }
                }
            } else {
                fitCameraToPoints(false)
            }
        } else {
            fitCameraToPoints(false)
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        mapView = view.findViewById(ViewIds.thirdViewId)

        locateButton = view.findViewById(ViewIds.firstViewId)
        locateButton?.setOnClickListener(this)

        fitButton = view.findViewById(ViewIds.secondViewId)
        fitButton?.setOnClickListener(this)

        // Copied before the style load, so isSatelliteMode below and onStyleLoaded see this
        // widget.
        mapWidget.fullCopy(widget)

        // The satellite flag picks between the two style URIs; `this` receives onStyleLoaded.
        mapView?.getMapboxMap()?.loadStyleUri(
            if (mapWidget.isSatelliteMode) "mapbox://styles/mapbox/satellite-streets-v11"
            else "mapbox://styles/mapbox/streets-v11",
            this
        )

        // Paired with the unsubscribe in onRecycle.
        mapView?.getMapboxMap()?.subscribeMapIdle(idleObserver)
    }

    override fun onRecycle(view: View) {
        // Teardown order: stop saving the camera, detach the location consumer, and remove the
        // annotation manager before destroying the map view. Clearing style makes any later bind
        // treat the style as not loaded.
        mapView?.getMapboxMap()?.unsubscribeMapIdle(idleObserver)

        mapView?.location?.let { locationComponent ->
            if (locationComponent.enabled) {
                locationComponent.locationProvider?.unRegisterLocationConsumer(locationConsumer)
                locationComponent.enabled = false
            }
        }

        annotationManager?.let { mapView?.annotations?.removeAnnotationManager(it) }
        mapView?.onDestroy()

        annotationManager = null
        style = null

        cacheRef?.clear()

        locateButton?.setOnClickListener(null)
        locateButton = null

        fitButton = null

        mapView = null

        pendingLocate = false
    }

    /** Flies the camera to the last reported device location at a fixed zoom. */
    private fun flyToLastPoint() {
        // Returns silently when there is no map view or no location has been reported yet.
        val mapView = mapView ?: return
        val point = lastPoint ?: return
        mapView.camera.flyTo(
            CameraOptions.Builder().center(point).zoom(MY_LOCATION_ZOOM).build(),
            MapAnimationOptions.mapAnimationOptions { duration(600L) }
        )
    }

    /**
     * Fits the camera to contain all the markers, padded by 48dp; with a single point it
     * centers on it at a fixed zoom. Does nothing without points. Animated when [animate] is set.
     */
    private fun fitCameraToPoints(animate: Boolean) {
        val mapView = mapView ?: return
        val mapboxMap = mapView.getMapboxMap() ?: return
        val points = mapWidget.points
        // Example: one point centers on it at zoom 13; three points use cameraForCoordinates with
        // 48dp padding on every side. A null result leaves the camera where it is.
        when (points.size) {
            0 -> return
            1 -> {
                val point = points[0]
                val options = CameraOptions.Builder()
                    .center(Point.fromLngLat(point.lon.toDouble(), point.lat.toDouble()))
                    .zoom(13.0)
                    .build()
                if (animate) {
                    mapView.camera.flyTo(options, MapAnimationOptions.mapAnimationOptions { duration(600L) })
                } else {
                    mapboxMap.setCamera(options)
                }
            }
            else -> {
                val padding = dpToPxInt(48).toDouble()
                val options = mapboxMap.cameraForCoordinates(
                    points.map { Point.fromLngLat(it.lon.toDouble(), it.lat.toDouble()) },
                    EdgeInsets(padding, padding, padding, padding)
                )
                if (options != null) {
                    if (animate) {
                        // The animated path uses the same 600 ms flyTo as the locate button; the
                        // unanimated path jumps with setCamera.
                        mapView.camera.flyTo(options, MapAnimationOptions.mapAnimationOptions { duration(600L) })
                    } else {
                        mapboxMap.setCamera(options)
                    }
                }
            }
        }
    }

    companion object {
        /** Zoom level used when flying to the user's location. */
        private const val MY_LOCATION_ZOOM = 13.0
    }
}
