/*
 * Shows a single SuperGraph widget full screen in landscape and closes itself when the device is
 * turned back to portrait. initViews creates the display adapter, and onTargetUpdated and
 * onWidgetLoaded load the data streams into a DataStreamMap before onWidgetLoaded configures the
 * adapter and builds the graph into the container view. Listeners registered in onPostCreate take
 * matching server responses, update the held widget and rebind it. The event listener is attached
 * on each resume and detached on each pause. An OK result carrying widgetId is set in onCreate for
 * whoever started the screen.
 */
package cc.zenbefen.ui.widgets.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.permission2.getApp
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.GraphDataResponse
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.adapters.impl.displays.SuperGraphDisplayAdapter
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import app.grid.DataStreamMap
import app.dashboard.adapters.BaseWidgetAdapter
import javax.inject.Inject
import app.widget.filter.PlanLimitHolder
import app.util2.DeviceOrientationListener
import app.util2.DeviceOrientationListener.ScreenOrientation
import viewids.LayoutIds
import viewids.ViewIds as ScreenViewIds

class SuperGraphFullscreenActivity :
    BaseSuperGraphFullscreenActivity<SuperGraph>(
        SuperGraph::class.java,
        LayoutIds.superGraphFullscreen,
        true
    ) {

    /**
     * Main-thread handler created in onCreate and used only to delay and cancel the finish
     * runnable.
     */
    private lateinit var handler: Handler

    @Inject
    lateinit var widgetLimit: PlanLimitHolder

    private var dashboard: SuperGraphDisplayAdapter? = null
    private var graphView: View? = null

    /**
     * Last orientation reported by the listener; null until the first callback, so the first
     * report never posts a finish.
     */
    private var orientation: ScreenOrientation? = null

    /**
     * The listener callback is set in onPostCreate, enabled in onResumeFragments, disabled in
     * onPause and cleared in onDestroy.
     */
    private val orientationHelper by lazy { DeviceOrientationListener(this, 3) }

    /**
     * Held as one instance so removeCallbacks can cancel exactly the runnable that was posted.
     */
    private val finishRunnable by lazy { Runnable { supportFinishAfterTransition() } }

    /**
     * A single instance is reused, so every resume attaches the same listener.
     */
    private val actionListener by lazy { FullscreenActionListener(this) }

    private val loaderHelper by lazy { DataStreamMap() }

    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top inset from the system bars becomes padding; the base class then handles the
        // insets itself.
        v.updatePadding(top = inset.top)
        return super.applyInsets(v, insets)
    }

    override fun initViews() {
        super.initViews()
        // The adapter is nullable, so every later use goes through a safe call and does nothing if
        // it is absent.
        dashboard = SuperGraphDisplayAdapter.createForTile()
        dashboard?.let {
            it.setInteractive(true)
            it.setAppCache(getApp().appCache)
            it.applyStyle(widgetLimit)
        }
        graphView = findViewById(ScreenViewIds.widgetContainer)
    }

    override fun onTargetUpdated() {
        super.onTargetUpdated()
        // If findDataStreams returns null, nothing is loaded. Otherwise the second argument is 1
        // for GROUP dashboards and 0 for any other type. onWidgetLoaded repeats the same choice.
        val dataStreamMap = findDataStreams()
        if (dataStreamMap != null) {
            if (dashboardType == DashBoardType.GROUP) {
                loaderHelper.loadWidgets(dataStreamMap, 1)
            } else {
                loaderHelper.loadWidgets(dataStreamMap, 0)
            }
        }
    }


    override fun refreshWidget() {
        super.refreshWidget()
        widget?.let { dashboard?.bindWidget(graphView, it) }
    }

    override fun onWidgetLoaded(widget: SuperGraph) {
        super.onWidgetLoaded(widget)

        val dataStreamMap = findDataStreams()
        if (dataStreamMap != null) {
            if (dashboardType == DashBoardType.GROUP) {
                loaderHelper.loadWidgets(dataStreamMap, 1)
            } else {
                loaderHelper.loadWidgets(dataStreamMap, 0)
            }
        }

        // The mapper, ids and dashboard and page settings are given to the adapter before
        // obtainView builds the content into graphView.
        dashboard?.apply {
            setValueStreamMapper(loaderHelper)
            setTimestamp(templateId)
            setIndex(targetId)
            setDashBoardType(dashboardType)
            setPageType(pageType)
            setPageIndex(pageId)
            obtainView(baseContext, widget, graphView)
        }
        // Runs after obtainView because the text view is looked up inside the content that
        // obtainView just built.
        graphView?.findViewById<WidgetZenbefenMaterialTextView>(ViewIds.textView)
            ?.setTextSizeMax(textSizeMax)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        // The screen stays in landscape, so a turn to portrait reaches onOrientationChanged
        // instead of causing a rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = Intent()
        // The result is set up front, so the caller gets RESULT_OK with this widgetId however the
        // screen is closed.
        intent.putExtra("widgetId", widgetId)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        dashboard?.setAppCache(null)
        loaderHelper.clear()
        orientationHelper.setListener(null)
        // Cancels a pending delayed finish so it cannot run after the activity is destroyed.
        handler.removeCallbacks(finishRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Passing a null listener undoes the attachment made in onResumeFragments.
        if (graphView != null) {
            (dashboard as BaseWidgetAdapter?)?.onBindExtras(graphView!!, null)
        }
        orientationHelper.disable()
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        orientationHelper.setListener { onOrientationChanged(it) }
        // The login listener is registered only when the plan limit is active. It feeds the login
        // data to the limit and reapplies the adapter style.
        if (widgetLimit.isActive) {
            addActionResponseListener(2.toShort()) { action: ServerResponse ->
                if (action is LoginResponse) {
                    if (action.loginDTO != null) {
                        widgetLimit.onUserLoaded(action.loginDTO!!)
                    }
                    dashboard?.applyStyle(widgetLimit)
                }
            }
        }
        // The response code that is listened for depends on the dashboard type, and only graph
        // data for this widgetId is handled. The first response stores a full copy of the found
        // widget, and later ones copy only the value into that copy. The widget is then rebound
        // either way.
        addActionResponseListener(
            (if (dashboardType == DashBoardType.GROUP) 166 else 60).toShort()
        ) { action: ServerResponse ->
            if (action is GraphDataResponse && action.widgetId == widgetId) {
                val widget: Widget? = findWidget()
                if (widget is SuperGraph) {
                    if (this.widget == null) {
                        this.widget = widget.createFullCopyWithValue() as SuperGraph
                    } else {
                        this.widget?.copyValue(widget)
                    }
                }
                this.widget?.let { dashboard?.bindWidget(graphView, it) }
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (graphView != null) {
            // Attaching the listener and then rebinding shows any data that arrived while the
            // screen was paused.
            dashboard?.onBindExtras(graphView!!, actionListener)
            widget?.let { dashboard?.bindWidget(graphView, it) }
        }
        orientationHelper.enable()
    }

    // Turning the device from landscape back to portrait closes the screen after a short delay.
    private fun onOrientationChanged(orientation: ScreenOrientation) {
        // A repeated report of the same orientation changes nothing, so a pending finish stays
        // scheduled.
        if (this.orientation == orientation) {
            return
        }
        // A change from landscape to portrait schedules the finish after 600 ms. Any change away
        // from portrait, or from an unset orientation, cancels it. For example, landscape, then
        // portrait, then landscape again within 600 ms leaves the screen open.
        if (this.orientation == ScreenOrientation.LANDSCAPE) {
            if (orientation == ScreenOrientation.PORTRAIT) {
                handler.postDelayed(finishRunnable, 600)
            }
        } else {
            handler.removeCallbacks(finishRunnable)
        }

        this.orientation = orientation
    }
}
