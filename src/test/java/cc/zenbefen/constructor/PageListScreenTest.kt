package cc.zenbefen.constructor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.test.AppStartup
import app.test.SignIn
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.constructor.activity.PageListActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import com.google.gson.JsonParser
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The page list of the demo template, opened as the canvas's pages button opens it: it lists the
 * template's widget page, and a tap on the page opens that page's canvas.
 */
@RunWith(RobolectricTestRunner::class)
class PageListScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private var service: ServiceController<ZenbefenService>? = null
    private var pages: ActivityController<PageListActivity>? = null

    @After
    fun close() {
        pages?.pause()?.stop()?.destroy()
        service?.destroy()
        server.close()
    }

    @Test
    fun listsThePagesAndOpensOne() {
        synchronized(server.store()) {
            val user = Seed.demo(server.store(), User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
            // Pages come with the PRO plan (FREE has none).
            server.store().setPlan(user, JsonParser.parseString("{\"type\": \"PRO\", \"status\": \"ACTIVE\"}").asJsonObject)
        }
        service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        service!!.get().sendAction(GetWelteRaAction(true, false))
        AppStartup.until({ "no templates" }) { app.dashboardRepository.welteRaWithWidgets != null }
        val template = app.dashboardRepository.welteRaWithWidgets!!.templates[0]

        pages = Robolectric.buildActivity(PageListActivity::class.java,
            PageListActivity.createIntent(app, template.id, false)).setup()
        val root = pages!!.get().window.decorView
        AppStartup.until({ texts(root).toString() }) { find(root, "Dashboard") != null }

        clickable(find(root, "Dashboard")!!).performClick()
        val started = shadowOf(pages!!.get()).nextStartedActivity
        assertEquals(WidgetListActivity::class.java.name, started.component!!.className)
        assertEquals(template.widgetPages[0].id, started.getIntExtra("pageId", -1))
    }

    private fun clickable(view: View): View {
        var v: View = view
        while (!v.isClickable && v.parent is View) {
            v = v.parent as View
        }
        return v
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && text.contentEquals(view.text)) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
