package cc.zenbefen.homescreenwidgets

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.prefs.UserPreferences
import app.test.AppStartup
import app.test.SignIn
import app.test.Views
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.homescreenwidgets.overview.OverviewRefreshWorker
import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider
import cc.zenbefen.homescreenwidgets.overview.activity.OverviewOrganizationPickerActivity
import cc.zenbefen.homescreenwidgets.overview.model.OverviewData
import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity
import cc.zenbefen.shell.activity.MainActivity
import com.zenbefen.android.R
import dc.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import java.time.Duration
import java.time.LocalDateTime
import standin.cloud.CloudServer
import standin.cloud.Seed

/**
 * The home-screen overview widget: signed out, it asks to sign in and a tap opens the app; with an
 * organization's data whose organization can be changed, a tap on the name opens the picker for
 * that widget, where a picked organization (switched to on the cloud server stand-in) becomes the
 * widget's. Signed in, the home screen's update runs the widget's refresh, which draws the
 * organization's data from the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OverviewWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    private fun placeWidget(id: Int) {
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply {
            provider = ComponentName(app, OverviewWidgetProvider::class.java)
        })
    }

    @Test
    fun signedOutWidgetOpensTheApp() {
        AppStartup.run()
        placeWidget(7)

        // The launcher's update broadcast, as the home screen sends it
        OverviewWidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))

        val signIn = shadowOf(manager).getViewFor(7).findViewById<TextView>(R.id.overview_widget_sign_in)!!
        assertEquals(app.getString(R.string.overview_widget_sign_in), signIn.text.toString())
        signIn.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun organizationNameOpensThePickerForThatWidget() {
        AppStartup.run()
        placeWidget(9)

        OverviewWidgetProvider.renderWidget(app, manager, 9, OverviewData("Greenhouse", 3, 1, arrayListOf(),
            LocalDateTime.now(), organizationChangeSupport = true))

        val name = shadowOf(manager).getViewFor(9).findViewById<TextView>(R.id.overview_widget_organization)!!
        assertEquals("Greenhouse", name.text.toString())
        name.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OverviewOrganizationPickerActivity::class.java.name, started.component?.className)
        assertEquals(9, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun anEventRowOpensItsDevicesTimeline() {
        AppStartup.run()
        placeWidget(11)
        val event = LogEvent(1, 42, EventType.WARNING, System.currentTimeMillis(), "Door open", null).apply { deviceName = "Front door" }
        OverviewWidgetProvider.renderWidget(app, manager, 11, OverviewData("Greenhouse", 1, 0, arrayListOf(event), LocalDateTime.now()))

        val list = fullSizeViewFor(11).findViewById<ListView>(R.id.overview_widget_events)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        list.performItemClick(list.getChildAt(0), 0, event.id)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DeviceTimelineActivity::class.java.name, started?.component?.className)
        assertEquals(42, started.getIntExtra("deviceId", -1))
    }

    @Test
    fun thePickedOrganizationBecomesTheWidgets() {
        val server = CloudServer.start(CloudServer.DEFAULT_PORT)
        try {
            synchronized(server.store()) {
                val demo = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL))
                server.store().addChildOrganization(demo.orgId(), "Greenhouse", "BUSINESS")
            }
            val service = SignIn.run(Seed.DEMO_EMAIL, "secret")
            placeWidget(9)
            OverviewWidgetProvider.renderWidget(app, manager, 9, OverviewData("Demo", 2, 0, arrayListOf(),
                LocalDateTime.now(), organizationChangeSupport = true))
            shadowOf(manager).getViewFor(9).findViewById<TextView>(R.id.overview_widget_organization)!!.performClick()
            val picker = Robolectric.buildActivity(OverviewOrganizationPickerActivity::class.java,
                shadowOf(app).nextStartedActivity).setup().get()

            var row: View? = null
            AppStartup.until({ "no Greenhouse row" }) {
                row = Views.find(picker.window.decorView) { it.parent is RecyclerView && hasText(it, "Greenhouse") }
                row != null
            }
            row!!.performClick()
            val name = { shadowOf(manager).getViewFor(9).findViewById<TextView>(R.id.overview_widget_organization)!!.text.toString() }
            AppStartup.until({ "the widget shows " + name() }) { name() == "Greenhouse" }
            service.destroy()
        } finally {
            server.close()
        }
    }

    @Test
    fun anUpdateRefreshesTheWidgetWithTheOrganizationsData() {
        val server = CloudServer.start(CloudServer.DEFAULT_PORT)
        try {
            synchronized(server.store()) {
                Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL))
            }
            // Signed out first, as on a fresh install: the preferences' singleton outlives a test's
            // application and would keep the user a test before signed in
            UserPreferences.getInstance().resetUser()
            val service = SignIn.run(Seed.DEMO_EMAIL, "secret")
            val organization = (app as BaseApplication).accountRepository.organization!!.name
            placeWidget(5)
            val sessions = server.connections.size
            OverviewWidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(5)))

            // The refresh work checks its connection's state as soon as the socket opens, which its
            // client hands on through the main looper. The looper runs until the work has opened
            // its connection on the stand-in, then is held a while (a busy main thread), so the
            // work checks states not yet handed on; then it runs as a device's main thread would,
            // and the refresh redraws the widget
            val end = System.currentTimeMillis() + 60_000
            while (server.connections.size == sessions && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(500)
            }
            Thread.sleep(500)
            val text = { id: Int -> shadowOf(manager).getViewFor(5).findViewById<TextView>(id)?.text?.toString() }
            while (text(R.id.overview_widget_organization) != organization && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
                Thread.sleep(1)
            }
            assertEquals("refresh work: " + WorkManager.getInstance(app).getWorkInfosByTag(OverviewRefreshWorker::class.java.name).get(),
                organization, text(R.id.overview_widget_organization))
            assertEquals("2 devices offline", text(R.id.overview_widget_devices_offline))
            service.destroy()
        } finally {
            server.close()
        }
    }

    /**
     * The widget as a home screen of 300x300 dp shows it: Robolectric's manager inflates only the
     * smallest of the size-mapped layouts, which has no event list.
     */
    private fun fullSizeViewFor(id: Int): View {
        val info = (ShadowAppWidgetManager::class.java.getDeclaredField("widgetInfos")
            .apply { isAccessible = true }.get(shadowOf(manager)) as Map<*, *>)[id]!!
        val views = info.javaClass.getDeclaredField("lastRemoteViews").apply { isAccessible = true }.get(info) as RemoteViews
        val sized = RemoteViews::class.java.getDeclaredMethod("getRemoteViewsToApply", Context::class.java, SizeF::class.java)
            .apply { isAccessible = true }.invoke(views, app, SizeF(300f, 300f)) as RemoteViews
        return sized.apply(app, AppWidgetHostView(app))
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
