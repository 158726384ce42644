/*
 * Drives the page-list screen of the first template through Robolectric against a local
 * CloudServer, which the app's own service signs in to. Each test seeds the demo user on a PRO
 * plan, signs in, requests the templates and waits until the dashboard repository holds them, then
 * builds PageListActivity for that template. The tests act on the rendered views or the list
 * adapter and check the intents the shadows record or the widget pages in the server store. The
 * tree-walking helpers find rows by text and collect visible texts for failure messages. @After
 * tears down the activity, then the service, then the server.
 */
package cc.zenbefen.constructor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constructor.ui.PageListConstructorFragment
import app.resources5.ResourceIds
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import app.test.SignIn
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.constructor.activity.PageCreateActivity
import cc.zenbefen.constructor.activity.PageListActivity
import app.res.ViewIds
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import com.google.gson.JsonParser
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The page list of the demo template, opened as the canvas's pages button opens it: it lists the
 * template's widget page, a tap on the page opens that page's canvas, and drags and swipes reorder
 * and delete pages on the server.
 */
@RunWith(RobolectricTestRunner::class)
class PageListScreenTest {

    /**
     * JUnit builds a new instance for every test, so each test starts its own server on the
     * default port, the port the ServerLink constructor's comment names for the app's own session.
     */
    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    /**
     * Nullable because the tests assign these only after seeding, and close() uses safe calls so a
     * test that fails earlier still closes the server.
     */
    private var service: ServiceController<ZenbefenService>? = null
    private var pages: ActivityController<PageListActivity>? = null

    @After
    fun close() {
        // The activity goes through pause, stop and destroy before the service and server it talks
        // to are shut down.
        pages?.pause()?.stop()?.destroy()
        service?.destroy()
        server.close()
    }

    @Test
    fun listsThePagesAndOpensOne() {
        // Seeding holds the store's monitor, which excludes any other code that locks the same
        // store object, as every store read in these tests does.
        synchronized(server.store()) {
            // The password hash takes the email as its second input, the same pair ServerLink
            // hashes, so SignIn.run with the plain password matches it.
            val user = Seed.demo(server.store(), User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
            // Pages come with the PRO plan (FREE has none).
            server.store().setPlan(user, JsonParser.parseString("{\"type\": \"PRO\", \"status\": \"ACTIVE\"}").asJsonObject)
        }
        // Kept in the field so close() destroys the service.
        service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // The same request ServerLink.templates() sends before waiting for an answer with widgets.
        service!!.get().sendAction(GetWelteRaAction(true, false))
        // The first lambda only builds the timeout message; the second is polled until the
        // repository holds the templates.
        AppStartup.until({ "no templates" }) { app.dashboardRepository.welteRaWithWidgets != null }
        val template = app.dashboardRepository.welteRaWithWidgets!!.templates[0]

        // setup() drives the activity through create, start and resume, so its views exist once
        // this returns.
        pages = Robolectric.buildActivity(PageListActivity::class.java,
            PageListActivity.createIntent(app, template.id, false)).setup()
        val root = pages!!.get().window.decorView
        // The rows arrive asynchronously, so this polls for the page's name and reports every text
        // on screen if it never shows.
        AppStartup.until({ texts(root).toString() }) { find(root, "Dashboard") != null }

        // The match is the row's TextView, which need not be clickable itself, so the click goes
        // to its nearest clickable ancestor.
        clickable(find(root, "Dashboard")!!).performClick()
        // The shadow records started intents instead of launching them; this takes the next one
        // recorded.
        val started = shadowOf(pages!!.get()).nextStartedActivity
        assertEquals(WidgetListActivity::class.java.name, started.component!!.className)
        // The -1 default makes a missing extra fail the comparison against the page's id.
        assertEquals(template.widgetPages[0].id, started.getIntExtra("pageId", -1))
    }

    /**
     * Climbs parents until a clickable view is found; if none is, the loop stops at the last
     * ancestor that is a View and returns that.
     */
    private fun clickable(view: View): View {
        var v: View = view
        while (!v.isClickable && v.parent is View) {
            v = v.parent as View
        }
        return v
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose characters equal the
     * text; contentEquals compares content, so styled text matches too.
     */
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

    /**
     * Collects every TextView's text in tree order, giving an empty list for a view that is
     * neither.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A drag in the list reorders the template's widget pages, and a swipe confirmed deletes one. */
    @Test
    fun reordersAndDeletesPages() {
        // This test needs two pages to reorder.
        synchronized(server.store()) {
            val user = Seed.demo(server.store(), User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
            server.store().setPlan(user, JsonParser.parseString("{\"type\": \"PRO\", \"status\": \"ACTIVE\"}").asJsonObject)
            // A second page with id 2 is added to the plug product's template; the seeded page has
            // id 1, as the expected orders [2, 1] and [1] below show.
            server.store().templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("widgetPages")
                .add(JsonParser.parseString("{\"id\": 2, \"name\": \"Energy\", \"widgets\": []}"))
        }
        service = SignIn.run(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        service!!.get().sendAction(GetWelteRaAction(true, false))
        AppStartup.until({ "no templates" }) { app.dashboardRepository.welteRaWithWidgets != null }
        val template = app.dashboardRepository.welteRaWithWidgets!!.templates[0]
        pages = Robolectric.buildActivity(PageListActivity::class.java,
            PageListActivity.createIntent(app, template.id, false)).setup()
        val root = pages!!.get().window.decorView
        AppStartup.until({ texts(root).toString() }) { find(root, "Energy") != null }
        // Works on the adapter directly rather than simulating touch gestures.
        val adapter = list(root)!!.adapter as ZenbefenListAdapter
        // Reads the page ids from the server store in stored order, under the same lock as the
        // seeding.
        val keptPages = { synchronized(server.store()) {
            server.store().templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("widgetPages").map { it.asJsonObject.get("id").asInt }
        } }

        // Moving page 1 onto page 2's position turns [1, 2] into [2, 1], which the list must send
        // to the server.
        adapter.moveItem(adapter.positionOf(1), adapter.positionOf(2))
        // Polls until the server store holds the new order.
        AppStartup.until({ "not reordered: " + keptPages() }) { keptPages() == listOf(2, 1) }

        // The dismiss only asks for confirmation; nothing is deleted before the confirmation
        // below.
        adapter.dismissItem(adapter.positionOf(2))
        // first() throws if the activity holds no PageListConstructorFragment.
        val fragment = pages!!.get().supportFragmentManager.fragments.filterIsInstance<PageListConstructorFragment>().first()
        // The swipe asks first; its dialog answers yes.
        fragment.onPositiveConfirmed(ResourceIds.g0)
        // Deleting page 2 from [2, 1] leaves [1].
        AppStartup.until({ "not deleted: " + keptPages() }) { keptPages() == listOf(1) }
    }

    /** The list's add row opens the new-page screen; its create action makes the page on the server, and its canvas opens. */
    @Test
    fun createsAPage() {
        synchronized(server.store()) {
            val user = Seed.demo(server.store(), User.createPasswordHash(ServerLink.PASSWORD, Seed.DEMO_EMAIL))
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

        val rows = list(root)!!
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails the test if the row is missing.
        rows.findViewHolderForAdapterPosition((rows.adapter as ZenbefenListAdapter).positionOf(-ViewIds.viewg))!!.itemView.performClick()
        // The new-page screen is started for a result, which is handed back to the list below.
        val started = shadowOf(pages!!.get()).nextStartedActivityForResult
        assertEquals(PageCreateActivity::class.java.name, started.intent.component!!.className)
        // Built from the recorded intent, so the form gets the extras the list put in it.
        val create = Robolectric.buildActivity(PageCreateActivity::class.java, started.intent).setup()
        val shown = texts(create.get().window.decorView).map { it.toString().lowercase() }
        // Texts are lowercased before comparing; the form must show the page title and create
        // button and no datastream wording, and the failure message lists what it shows.
        assertTrue(shown.toString(), shown.containsAll(listOf("new page", "create")) && "create datastream" !in shown)
        val form = list(create.get().window.decorView)!!.adapter as ZenbefenListAdapter
        // Calls the form's listener for the name field directly, as typing into it would.
        form.textChangeListeners!![ViewIds.pageName]!!.onTextChanged(ViewIds.pageName, "Energy", null)
        create.get().findViewById<View>(ViewIds.actionCreate)!!.performClick()
        val keptPages = { synchronized(server.store()) {
            server.store().templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("widgetPages").map { it.asJsonObject.get("name").asString }
        } }
        // Waits until the create screen finishes; the assert after it requires the page to be in
        // the store by then.
        AppStartup.until({ "not created: " + keptPages() }) { create.get().isFinishing }
        assertEquals(listOf("Dashboard", "Energy"), keptPages())

        val result = shadowOf(create.get())
        // Robolectric only records startActivityForResult, so the create screen's result is
        // delivered to the list by hand.
        shadowOf(pages!!.get()).receiveResult(started.intent, result.resultCode, result.resultIntent)
        // Moves the main looper's clock 800 ms so that tasks posted with delays up to that run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
        val canvas = shadowOf(pages!!.get()).nextStartedActivity
        assertEquals(WidgetListActivity::class.java.name, canvas.component!!.className)
        val created = synchronized(server.store()) {
            // Index 1 is the new page, after the seeded "Dashboard" as the previous assert showed.
            server.store().templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("widgetPages")[1].asJsonObject.get("id").asInt
        }
        assertEquals(created, canvas.getIntExtra("pageId", -1))
    }

    /**
     * Depth-first search for the first RecyclerView with the app's list adapter; a RecyclerView
     * with another adapter is still searched as a ViewGroup.
     */
    private fun list(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is ZenbefenListAdapter -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { list(view.getChildAt(it)) }
        else -> null
    }
}
