/*
 * Seeds the store with the demo user and a published blueprint whose product lists its template,
 * signs in through the service client and opens the catalog. openBlueprint waits for the catalog
 * row and then the resumed detail page, and returns both. One test checks the detail's texts and
 * connectivity icon, then taps the first screenshot, which starts the gallery on both images with
 * the first one selected. The other test taps the app bar's action button and waits for the opened
 * notice. Each wait polls with until and prints the texts or fragments if it times out.
 */
package cc.zenbefen.blueprints

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blueprint.detail.BlueprintDetailFragment
import app.resources5.ResourceIds
import app.test.AppStartup
import app.test.AppStartup.until
import app.websocket.SignInData
import cc.zenbefen.blueprints.activity.BlueprintActivity
import cc.zenbefen.gallery.activity.GalleryActivity
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.theme.utils.IconFontDrawable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed
import theme.binding.AppBarBinding

/**
 * The blueprint catalog the launcher's "explore blueprints" opens, signed in on the cloud server
 * stand-in: the published blueprint is listed, its name over its author line; tapped, its page
 * shows its name and company and its connectivity icon as one glyph; a tapped screenshot opens the
 * full-screen gallery on that image; its "Open In Console" button shows the opened notice.
 */
@RunWith(RobolectricTestRunner::class)
class BlueprintScreenTest {

    /**
     * Started at construction, so each test instance holds its own server, which stop closes.
     */
    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    /**
     * openBlueprint sets this; stop checks isInitialized, so a test that fails before startup
     * still closes the server.
     */
    private lateinit var service: ServiceController<ZenbefenService>

    @After
    fun stop() {
        if (::service.isInitialized) {
            service.destroy()
        }
        server.close()
    }

    @Test
    fun aPublishedBlueprintOpensWithItsScreenshots() {
        val (activity, detail) = openBlueprint()
        // If no text holds the company name, the message lists every text on the page.
        assertTrue(detail.requireView().texts().toString(), detail.requireView().texts().any { it.contains("Acme") })
        val connectivity = AppBarBinding.bind(detail.requireView()).expandedSubtitle.compoundDrawablesRelative[0]
        // IconFontDrawable holds its icon as text, so a length of 1 means a single character.
        assertEquals("the connectivity icon is one glyph", 1, (connectivity as IconFontDrawable).text.length)

        val pager = detail.requireView().find(androidx.viewpager2.widget.ViewPager2::class.java) { true }!!
        // The pager has no size until measured; laying it out lets its inner RecyclerView bind
        // pages, so the first one can be tapped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 600)
        val pages = pager.getChildAt(0) as RecyclerView
        until { pages.childCount > 0 }
        pages.getChildAt(0).performClick()

        // Robolectric records the started intent instead of launching it, so the extras are read
        // from it.
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        // images holds both screenshot paths in seeded order, and selection holds the tapped first
        // one.
        assertEquals(listOf("/shots/1.png", "/shots/2.png"), gallery.getStringArrayExtra("images")!!.toList())
        assertEquals("/shots/1.png", gallery.getStringExtra("selection"))
    }

    @Test
    fun openInConsoleShowsItsNotice() {
        val (activity, detail) = openBlueprint()
        AppBarBinding.bind(detail.requireView()).actionButton.performClick()

        val opened = activity.getString(ResourceIds.openedInConsole)
        until({ "texts: " + activity.window.decorView.texts() + " fragments: " + detail.childFragmentManager.fragments }) {
            activity.window.decorView.texts().contains(opened)
        }
    }

    /** Signed in, the catalog's published blueprint tapped: the activity and its detail page. */
    private fun openBlueprint(): Pair<BlueprintActivity, BlueprintDetailFragment> {
        val app = RuntimeEnvironment.getApplication()
        // The whole seed is written under the store's monitor before sign-in starts.
        synchronized(server.store()) {
            Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL))
            // addBlueprint returns the stored object carrying a templateId, and the product added
            // next lists that id.
            val published = server.store().addBlueprint(JsonParser.parseString(
                "{\"name\":\"Weather kit\",\"contactCompanyName\":\"Acme\",\"boardType\":\"ESP32\"," +
                    "\"connectionType\":\"WI_FI\",\"status\":\"PUBLISHED\",\"tileTemplate\":{\"name\":\"Weather kit\"}," +
                    "\"settings\":{\"name\":\"Weather kit\",\"contactCompanyName\":\"Acme\",\"description\":\"A weather station\"," +
                    "\"categories\":[],\"tags\":[],\"ideSettings\":[],\"screenshots\":[\"/shots/1.png\",\"/shots/2.png\"]}}") as JsonObject)
            published.add("product", JsonParser.parseString("{\"name\":\"Weather kit\",\"boardType\":\"ESP32\"," +
                "\"connectionType\":\"WI_FI\",\"templateIds\":[\"" + published.get("templateId").asString + "\"]}"))
        }
        // The returned controller is kept for stop. Sign-in goes through its client, then until
        // waits for the account's organization to be set.
        service = AppStartup.run()
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        until { (app as dc.BaseApplication).accountRepository.organization != null }

        val activity = Robolectric.buildActivity(BlueprintActivity::class.java, BlueprintActivity.createIntent(app)).setup().get()
        val root = activity.window.decorView
        var list: RecyclerView? = null
        until({ "texts: " + root.texts() }) {
            // A list only matches once its first row shows the blueprint name, so an empty list
            // keeps the polling going.
            list = root.find(RecyclerView::class.java) { it.childCount > 0 && it.getChildAt(0).texts().contains("Weather kit") }
            list != null
        }
        val row = list!!.getChildAt(0)
        val name = row.find(TextView::class.java) { it.text == "Weather kit" }!!
        val author = row.find(TextView::class.java) { it.text.contains("Acme") }!!
        assertTrue("the name over the author line", name.bottom <= author.top)
        row.performClick()

        var detail: BlueprintDetailFragment? = null
        until({ "fragments: " + activity.supportFragmentManager.fragments }) {
            // Only a resumed detail counts, and its view must already show the blueprint name.
            detail = activity.supportFragmentManager.fragments.filterIsInstance<BlueprintDetailFragment>().firstOrNull { it.isResumed }
            detail != null && detail!!.requireView().texts().contains("Weather kit")
        }
        return activity to detail!!
    }

    /**
     * Depth-first, the root included: returns the first view of the type that passes the test, or
     * null if none does.
     */
    private fun <T : View> View.find(type: Class<T>, test: (T) -> Boolean): T? = when {
        type.isInstance(this) && test(type.cast(this)!!) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type, test) }
        else -> null
    }

    /**
     * Collects TextView texts depth-first; other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private companion object {
        /**
         * Hashed into the seeded user and sent at sign-in, so both use the same password.
         */
        const val PASSWORD = "secret"
    }
}
