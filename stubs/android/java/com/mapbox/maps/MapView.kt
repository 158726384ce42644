// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: the map view; draws a plain background with the point annotations and their labels (no tiles, no collision handling), pans by drag when scrolling is on.
package com.mapbox.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val mapboxMap = MapboxMap(this)
    internal val gesturesPlugin = GesturesPlugin()
    internal val cameraPlugin = CameraAnimationsPlugin(mapboxMap)
    internal val annotationPlugin = AnnotationPlugin(this)
    internal val locationPlugin = LocationComponentPlugin(context)

    private val backgroundPaint = Paint().apply { color = Color.rgb(232, 232, 226) }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12f * resources.displayMetrics.scaledDensity
    }
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    init {
        setWillNotDraw(false)
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    /** Resumes location updates paused by onStop. */
    fun onStart() {
        locationPlugin.resume()
    }

    /** Pauses location updates while the view is not shown. */
    fun onStop() {
        locationPlugin.pause()
    }

    /** Drops the annotations, listeners and location updates; the view is not used afterwards. */
    fun onDestroy() {
        locationPlugin.enabled = false
        annotationPlugin.clear()
        mapboxMap.destroy()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        val style = mapboxMap.getStyle()
        for (manager in annotationPlugin.managers) {
            for (annotation in manager.annotations) {
                val pixel = mapboxMap.pixelForCoordinate(annotation.point)
                val icon = annotation.iconImage?.let { style?.getStyleImage(it) }
                var textY = pixel.y
                if (icon != null) {
                    val left = pixel.x - icon.width / 2f
                    // Only BOTTOM lifts the icon above the point, and every other anchor centres
                    // it, while Mapbox also honours top, side and corner anchors.
                    val top = if (annotation.iconAnchor == IconAnchor.BOTTOM) pixel.y - icon.height else pixel.y - icon.height / 2f
                    canvas.drawBitmap(icon, left, top, iconPaint)
                    textY = top
                }
                annotation.textField?.let { text ->
                    val translate = manager.textTranslate
                    val dx = translate?.getOrNull(0)?.toFloat() ?: 0f
                    val dy = translate?.getOrNull(1)?.toFloat() ?: 0f
                    // Any other text anchor puts the baseline one text size below the icon's top
                    // or the point, rather than centring the label as Mapbox does.
                    val y = if (annotation.textAnchor == TextAnchor.BOTTOM) textY else textY + textPaint.textSize
                    canvas.drawText(text, pixel.x + dx, y + dy, textPaint)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a one-finger drag pans here, while Mapbox also zooms, rotates and tilts by gesture.
        if (!isEnabled || !gesturesPlugin.getSettings().scrollEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val state = mapboxMap.cameraState
                val centerPixel = mapboxMap.pixelForCoordinate(state.center)
                val newCenter = mapboxMap.coordinateForPixel(
                    centerPixel.x - (event.x - lastTouchX),
                    centerPixel.y - (event.y - lastTouchY),
                )
                lastTouchX = event.x
                lastTouchY = event.y
                mapboxMap.setCamera(CameraOptions.Builder().center(newCenter).build())
            }
        }
        return true
    }
}
