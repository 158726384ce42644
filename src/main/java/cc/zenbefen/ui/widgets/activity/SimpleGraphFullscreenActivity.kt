/*
 * Shows one simple graph widget fullscreen in landscape. A SimpleGraphWidgetAdapter renders the
 * loaded widget into the widget container and is fed a DataStreamMap built from the current
 * target's data streams. Graph data responses for this widget's id update a copy of the widget,
 * which is then rebound. The adapter's event listener is attached on resume and detached on pause,
 * while a device orientation listener closes the screen when the device turns back to portrait.
 * Several methods assert contentView2 and widget non-null, so they rely on initViews having run
 * and on a widget having been loaded.
 */
package cc.zenbefen.ui.widgets.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import app.permission2.app
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.response.widget.GraphDataResponse
import cc.zenbefen.dashboard.DashboardIds
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.dashboard.adapters.impl.displays.SimpleGraphWidgetAdapter
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import app.grid.DataStreamMap
import app.util2.DeviceOrientationListener
import app.util2.DeviceOrientationListener.ScreenOrientation
import app.util2.toBundle
import viewids.LayoutIds
import viewids.ViewIds
import app.dashboard.adapters.DashboardEventListener

class SimpleGraphFullscreenActivity : BaseSimpleGraphFullscreenActivity<SimpleGraph>(SimpleGraph::class.java, LayoutIds.simpleGraphFullscreen, true) {

    /**
     * Created in onCreate on the main looper and used only to post and cancel finishRunnable.
     */
    private lateinit var handler: Handler
    /**
     * Assigned in onPostCreate, and onResumeFragments, onPause and onDestroy all use it, so a
     * lateinit access before onPostCreate would throw.
     */
    private lateinit var orientationManager: DeviceOrientationListener

    private val streamManager: DataStreamMap by lazy {
        DataStreamMap()
    }

    private var adapter: SimpleGraphWidgetAdapter? = null

    private var orientation: ScreenOrientation? = null

    private var contentView2: View? = null

    /**
     * Passed to the adapter in onResumeFragments. It forwards server actions, closes the screen on
     * the closeFullscreen widget action, logs analytics for string pair events and ignores int and
     * string updates.
     */
    private val actionListener: DashboardEventListener by lazy {
        object : DashboardEventListener {
            override fun onServerAction(action: ServerAction) {
                sendAction(action)
            }

            override fun onIntUpdate(record: Int) {
            }

            override fun onStringUpdate(record: String) {
            }

            override fun onPropertyUpdate(propId: Int, value: Any) {
                if (value is WidgetAction) {
                    when (value.actionId) {
                        DashboardIds.closeFullscreen -> supportFinishAfterTransition()
                    }
                }
            }

            /**
             * Four cases: with no label it logs either a simple event or the user properties
             * bundle, and with a label it adds a "value" entry to either a new bundle or the user
             * properties bundle.
             */
            override fun onStringPairUpdate(event: String, label: String?) {
                val userProperties = app.accountRepository.userProperties
                if (label.isNullOrEmpty()) {
                    if (userProperties == null) {
                        app.analyticsHandler.trackSimpleEvent(event)
                    } else {
                        app.analyticsHandler.logEvent2(event, userProperties.toBundle())
                    }
                } else {
                    if (userProperties == null) {
                        app.analyticsHandler.logEvent2(event, bundleOf("value" to label))
                    } else {
                        val params = userProperties.toBundle().apply {
                            putString("value", label)
                        }
                        app.analyticsHandler.logEvent2(event, params)
                    }
                }
            }
        }
    }

    /**
     * A single lazy instance, so the removeCallbacks calls cancel the same Runnable that was
     * posted.
     */
    private val finishRunnable: Runnable by lazy {
        Runnable { supportFinishAfterTransition() }
    }

    /**
     * Replaces only the top padding with the status bar inset and keeps the other sides, so
     * content sits below the status bar.
     */
    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(v.paddingLeft, statusBars.top, v.paddingRight, v.paddingBottom)
        return super.applyInsets(v, insets)
    }

    // Turning from landscape to portrait closes the screen after a short delay; any other change cancels that.
    private fun onOrientationChanged(newOrientation: ScreenOrientation) {
        // Returning on a repeated reading keeps a pending finish alive: a second PORTRAIT report
        // would otherwise reach the else branch and cancel it.
        if (orientation == newOrientation) {
            return
        }
        // Example: LANDSCAPE to PORTRAIT posts the finish 600 ms later, and PORTRAIT back to
        // LANDSCAPE before then cancels it. A first reading from null also goes to the else
        // branch.
        if (orientation === ScreenOrientation.LANDSCAPE) {
            if (newOrientation === ScreenOrientation.PORTRAIT) {
                handler.postDelayed(finishRunnable, 600L)
            }
        } else {
            handler.removeCallbacks(finishRunnable)
        }
        orientation = newOrientation
    }

    override fun initViews() {
        super.initViews()
        adapter = SimpleGraphWidgetAdapter.create()
        adapter?.apply {
            setInteractive(true)
            setAppCache(app.appCache)
        }
        contentView2 = findViewById(ViewIds.widgetContainer)
    }

    override fun refreshWidget() {
        super.refreshWidget()
        // Throws if the container was not found or no widget is loaded yet.
        adapter?.bindWidget(contentView2!!, widget!!)
    }

    override fun onTargetUpdated() {
        super.onTargetUpdated()
        val streams = findDataStreams()
        if (streams != null) {
            // Group dashboards load streams with 1 and all others with 0, the same choice
            // updateGraph makes.
            if (dashboardType === DashBoardType.GROUP) {
                streamManager.loadWidgets(streams, 1)
            } else {
                streamManager.loadWidgets(streams, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        // The window is locked to landscape, but the sensor listener still sees the physical
        // rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The OK result with the widgetId extra is set up front, so it stands whichever way the
        // screen finishes.
        val intent = Intent()
        intent.putExtra("widgetId", widgetId)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Delegates to updateGraph, which itself calls super.onWidgetLoaded.
     */
    override fun onWidgetLoaded(widget: SimpleGraph) {
        updateGraph(widget)
    }

    protected fun updateGraph(widget: SimpleGraph) {
        super.onWidgetLoaded(widget)
        val streams = findDataStreams()
        if (streams != null) {
            when (dashboardType) {
                cc.zenbefen.model.core.enums.DashBoardType.GROUP -> {
                    streamManager.loadWidgets(streams, 1)
                }
                else -> {
                    streamManager.loadWidgets(streams, 0)
                }
            }
        }
        // The mapper, ids and types are set before obtainView builds the widget's view into the
        // container.
        adapter?.let {
            it.setValueStreamMapper(streamManager)
            it.setTimestamp(templateId.toLong())
            it.setIndex(targetId)
            it.setDashBoardType(dashboardType)
            it.setPageType(pageType)
            it.setPageIndex(pageId)
            it.obtainView(baseContext, widget, contentView2)
        }
        val view = contentView2?.findViewById<WidgetZenbefenMaterialTextView>(DashboardIds.widgetText)
        view?.let {
            it.setTextSizeMax(textSizeMax)
        }
    }

    /**
     * Cancelling finishRunnable stops a pending finish from running after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.setAppCache(null)
        streamManager.clear()
        orientationManager.setListener(null)
        handler.removeCallbacks(finishRunnable)
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        orientationManager = DeviceOrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL)
        orientationManager.setListener { this.onOrientationChanged(it) }

        // Server response codes for graph data of group and single dashboards
        val responseId = if (dashboardType === cc.zenbefen.model.core.enums.DashBoardType.GROUP) {
            166.toShort()
        } else {
            60.toShort()
        }
        // Responses for other widgets are ignored. The first match stores a full copy, and later
        // ones copy the value into the existing widget. Rebinding happens even when findWidget
        // returned no SimpleGraph.
        addActionResponseListener(responseId) { action ->
            if (action is GraphDataResponse) {
                if (action.widgetId == widgetId) {
                    val widgetO = findWidget()
                    if (widgetO is SimpleGraph) {
                        if (widget == null) {
                            widget = widgetO.createFullCopyWithValue() as SimpleGraph
                        } else {
                            (widget as SimpleGraph?)?.copyValue(widgetO)
                        }
                    }
                    adapter?.bindWidget(contentView2!!, widget!!)
                }
            }
        }
    }

    /**
     * The listener is attached before binding, and sensing is enabled only while resumed.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        contentView2?.let {
            adapter?.onBindExtras(it, actionListener)
            adapter?.bindWidget(it, widget!!)
        }
        orientationManager.enable()
    }

    /**
     * Mirrors onResumeFragments by detaching the listener with null and stopping the sensor.
     */
    override fun onPause() {
        super.onPause()
        contentView2?.let {
            adapter?.onBindExtras(it, null)
        }
        orientationManager.disable()
    }
}
