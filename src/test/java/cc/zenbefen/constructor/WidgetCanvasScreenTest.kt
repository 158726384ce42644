package cc.zenbefen.constructor

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.constructor.fragment.WidgetListConstructorFragment
import app.res.ViewIds
import app.templates.WidgetListState
import app.test.AppStartup
import app.test.SignIn
import app.test.Views
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.service.ZenbefenService
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed

/**
 * The widget canvas of the demo template, opened with the intent the templates list builds: a
 * widget picked in the widget menu is placed, moved and resized, each change kept by the server,
 * and the toolbox deletes the picked widget again. A widget resized right after it was placed, with
 * no reload in between, reaches the server with its new size.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetCanvasScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private var service: ServiceController<ZenbefenService>? = null
    private var canvas: ActivityController<WidgetListActivity>? = null

    @After
    fun close() {
        canvas?.pause()?.stop()?.destroy()
        service?.destroy()
        server.close()
    }

    @Test
    fun addsMovesResizesAndDeletesAWidget() {
        val activity = open()
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val templateId = app.dashboardRepository.welteRaWithWidgets!!.templates[0].id
        val dashboard = { find(activity.window.decorView, EditableWidgetsDashboardLayout::class.java) }

        // The widget menu's pick
        activity.onWidgetTypeSelected(WidgetType.LED)
        AppStartup.until({ "not placed" }) { dashboard()!!.currentTabWidgetsCount == 2 }
        // The server keeps it: a pull to refresh reloads the template with both widgets.
        val fragment = activity.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment
        fragment.onRefresh()
        AppStartup.until({ "not kept" }) {
            app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets.size() == 2
        }
        val model = ViewModelProvider(activity)[WidgetListConstructorViewModel::class.java]
        AppStartup.until({ "not reloaded" }) { model.state().value is WidgetListState.Loaded }

        val led = app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets
            .getWidgetByType(WidgetType.LED)
        // Moved and resized on the canvas: the resize overlay's drop hands the widget's new place
        // and size to the canvas, which sends them; a reload shows what the server kept.
        val placed = dashboard()!!.findWidgetById(led.id)
        placed.x = 1
        placed.y = 4
        placed.width = 3
        placed.height = 2
        fragment.onWidgetResized(placed)
        fragment.onRefresh()
        AppStartup.until({ "not moved" }) {
            val kept = app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets.find(led.id)
            kept.x == 1 && kept.y == 4 && kept.width == 3 && kept.height == 2
        }
        AppStartup.until({ "not reloaded" }) { model.state().value is WidgetListState.Loaded }

        fragment.onWidgetSelected(dashboard()!!.findWidgetById(led.id))
        activity.findViewById<View>(ViewIds.delete)!!.performClick()
        AppStartup.until({ "not deleted" }) {
            dashboard()!!.currentTabWidgetsCount == 1 &&
                app.dashboardRepository.welteRaWithWidgets!!.getTemplateById(templateId)!!.widgets.size() == 1
        }
    }

    @Test
    fun aWidgetAddedThenResizedIsSentWithItsNewSize() {
        val activity = open()
        val dashboard = find(activity.window.decorView, EditableWidgetsDashboardLayout::class.java)!!
        activity.onWidgetTypeSelected(WidgetType.LED)
        AppStartup.until({ "not placed" }) { dashboard.currentTabWidgetsCount == 2 }
        // Resized on the canvas in the same session, with no reload in between
        val model = ViewModelProvider(activity)[WidgetListConstructorViewModel::class.java]
        val placed = dashboard.findWidgetById((model.state().value as WidgetListState.Loaded).widgetList.getWidgetByType(WidgetType.LED).id)
        placed.width = 3
        placed.height = 2
        (activity.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment).onWidgetResized(placed)
        AppStartup.until({ "not resized on the server" }) {
            synchronized(server.store()) {
                server.store().templateOfProduct(1).getAsJsonArray("widgets").map { it.asJsonObject }
                    .any { it["id"].asInt == placed.id && it["width"].asInt == 3 && it["height"].asInt == 2 }
            }
        }
    }

    /** A long press on a widget at the row's right end starts its drag; the grid marks its corners, and not the grid's first point. */
    @Test
    fun aWidgetDraggedAtTheRowEndMarksOnlyItsCorners() {
        val activity = open()
        val dashboard = find(activity.window.decorView, EditableWidgetsDashboardLayout::class.java)!!
        val fragment = activity.supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment
        // the template's 2-wide button moved to the last two of its 8 columns
        val placed = dashboard.findWidgetById((ViewModelProvider(activity)[WidgetListConstructorViewModel::class.java].state().value as WidgetListState.Loaded).widgetList.getWidgetByType(WidgetType.BUTTON).id)
        placed.x = 6
        fragment.onWidgetResized(placed)
        val label = Views.find(dashboard) { it is TextView && it.text.toString() == "Power" }!!
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val origin = IntArray(2).also { dashboard.getLocationInWindow(it) }
        AppStartup.until({ "not moved" }) { label.getLocationInWindow(at); at[0] - origin[0] > dashboard.width / 2 }
        val start = SystemClock.uptimeMillis()
        dashboard.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN,
            (at[0] - origin[0] + label.width / 2).toFloat(), (at[1] - origin[1] + label.height / 2).toFloat(), 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // the radius of each point the grid draws, from its first point on, as the grid's view draws its background
        val radii = mutableListOf<Float>()
        val grid = Views.find(dashboard) { it.background?.javaClass?.simpleName == "GridDrawable" }!!
        grid.background.apply { setBounds(0, 0, grid.width, grid.height) }.draw(object : android.graphics.Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: android.graphics.Paint) { radii += radius }
        })
        // the widget's corners are drawn larger; the grid's first point is none of them
        assertTrue(radii.max() > radii.min())
        assertEquals(radii.min(), radii.first())
    }

    /** A widget picked with a double tap, copied with Ctrl+C and pasted with Ctrl+V, is placed on the canvas a second time. */
    @Test
    fun aCopiedWidgetIsPastedWithCtrlV() {
        val activity = open()
        val dashboard = find(activity.window.decorView, EditableWidgetsDashboardLayout::class.java)!!
        // a double tap on the template's "Power" button picks it
        val label = Views.find(dashboard) { it is TextView && it.text.toString() == "Power" }!!
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val origin = IntArray(2).also { dashboard.getLocationInWindow(it) }
        val x = (at[0] - origin[0] + label.width / 2).toFloat()
        val y = (at[1] - origin[1] + label.height / 2).toFloat()
        val start = SystemClock.uptimeMillis()
        for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            dashboard.dispatchTouchEvent(MotionEvent.obtain(start + time / 150 * 150, start + time, action, x, y, 0))
        }
        fun ctrl(key: Int) = dashboard.onKeyDown(key, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON))
        AppStartup.until({ "not picked" }) { ctrl(KeyEvent.KEYCODE_C) }
        assertTrue(ctrl(KeyEvent.KEYCODE_V))
        AppStartup.until({ "not pasted" }) { dashboard.currentTabWidgetsCount == 2 }
        // the server keeps the copy beside the original, not over it
        val kept = { synchronized(server.store()) { server.store().templateOfProduct(1).getAsJsonArray("widgets").map { it.asJsonObject } } }
        AppStartup.until({ "not kept apart: " + kept() }) { kept().size == 2 && kept().map { it["x"]?.asInt to it["y"]?.asInt }.distinct().size == 2 }
    }

    /**
     * A header button, as the page picker of "Add header action" hands it to the canvas, shows in the
     * header's action row; a tap opens its settings, whose delete removes it on the server and from the header.
     */
    @Test
    fun aHeaderButtonShowsInTheHeaderAndItsSettingsDeleteIt() {
        val activity = open(pro = true)
        ViewModelProvider(activity)[WidgetListConstructorViewModel::class.java]
            .addHeaderWidget(WidgetType.HEADER_BUTTON, activity, 5) { (it as HeaderButton).pageInfo = PageInfo(1) }
        val header = { synchronized(server.store()) { server.store().templateOfProduct(1).get("header").toString() } }
        AppStartup.until({ "not kept: " + header() }) { header().contains("HEADER_BUTTON") }
        activity.findViewById<View>(com.zenbefen.android.R.id.actionFirstButton)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WidgetEditActivity::class.java.name, started.intent.component!!.className)
        val settings = Robolectric.buildActivity(WidgetEditActivity::class.java, started.intent).setup()
        AppStartup.until({ "no settings" }) { settings.get().findViewById<View>(ViewIds.deleteAction) != null }
        settings.get().findViewById<View>(ViewIds.deleteAction)!!.performClick()
        AppStartup.until({ "not deleted: " + header() }) { settings.get().isFinishing && !header().contains("HEADER_BUTTON") }
        shadowOf(activity).receiveResult(started.intent, 2, shadowOf(settings.get()).resultIntent)
        settings.pause().stop().destroy()
        assertNull(activity.findViewById(com.zenbefen.android.R.id.actionFirstButton))
    }

    /** Signs the demo user in (on a PRO plan if asked, as the free plan locks header buttons) and opens the canvas of its template, as the templates list does. */
    private fun open(pro: Boolean = false): WidgetListActivity {
        synchronized(server.store()) {
            val store = server.store()
            Seed.demo(store, User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
            if (pro) {
                store.setPlan(store.user(Seed.DEMO_EMAIL), store.plan(store.user(Seed.DEMO_EMAIL)).deepCopy().apply { addProperty("type", "PRO") })
            }
        }
        service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // What the templates list loads before it opens a template's canvas
        service!!.get().sendAction(GetWelteRaAction(true, false))
        AppStartup.until({ "no templates" }) { app.dashboardRepository.welteRaWithWidgets != null }
        val templateId = app.dashboardRepository.welteRaWithWidgets!!.templates[0].id
        canvas = Robolectric.buildActivity(WidgetListActivity::class.java,
            WidgetListActivity.createIntent(app, DashBoardType.TILE, templateId)).setup()
        val activity = canvas!!.get()
        AppStartup.until({ "no dashboard" }) {
            find(activity.window.decorView, EditableWidgetsDashboardLayout::class.java)?.currentTabWidgetsCount == 1
        }
        return activity
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) {
            return type.cast(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }
}
