package cc.zenbefen.ui.widgets.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.adapters.LifecycleWidgetAdapter
import app.dashboard.adapters.WidgetAdapterProvider
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.dashboard.DashboardIds
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.displays.Video
import javax.inject.Inject
import viewids.LayoutIds
import viewids.ViewIds

/**
 * A video widget's stream over the whole screen, in landscape: the dashboard's video adapter
 * (from the injected provider) plays it in the screen's container while the screen is resumed.
 * The player's full-screen button closes the screen.
 */
class VideoFullscreenActivity :
    BaseVideoFullscreenActivity<Video>(Video::class.java, LayoutIds.videoFullscreen, false) {

    @Inject
    lateinit var appAdapterProvider: WidgetAdapterProvider

    private var adapter: BaseWidgetAdapter? = null
    private var container: View? = null

    private val actionListener = object : DashboardEventListener {
        override fun onServerAction(action: ServerAction) {
            sendAction(action)
        }

        override fun onPropertyUpdate(widgetId: Int, value: Any) {
            if (value is WidgetAction && value.actionId == DashboardIds.ACTION_FULLSCREEN) {
                supportFinishAfterTransition()
            }
        }

        override fun onIntUpdate(record: Int) {
        }

        override fun onStringUpdate(record: String) {
        }

        override fun onStringPairUpdate(record: String, to: String?) {
        }
    }

    override fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updatePadding(top = inset.top)
        return super.applyInsets(v, insets)
    }

    override fun initViews() {
        super.initViews()
        container = findViewById(ViewIds.widgetContainer)
        adapter = appAdapterProvider.createAdapter(this, WidgetType.VIDEO)?.apply {
            setInteractive(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = Intent()
        intent.putExtra("widgetId", widgetId)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onWidgetLoaded(widget: Video) {
        super.onWidgetLoaded(widget)
        val view = container ?: return
        adapter?.apply {
            setIndex(targetId)
            setDashBoardType(dashboardType)
            setPageType(pageType)
            setPageIndex(pageId)
            obtainView(this@VideoFullscreenActivity, widget, view)
            onBindExtras(view, actionListener)
        }
    }

    override fun refreshWidget() {
        super.refreshWidget()
        val view = container ?: return
        widget?.let { adapter?.bindWidget(view, it) }
    }

    override fun onResume() {
        super.onResume()
        val view = container ?: return
        (adapter as? LifecycleWidgetAdapter)?.onResume()
        // The player is loaded again now that it may play.
        widget?.let { adapter?.bindWidget(view, it) }
    }

    override fun onPause() {
        super.onPause()
        (adapter as? LifecycleWidgetAdapter)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        container?.let { adapter?.recycle(it) }
        adapter = null
    }
}
