package cloud.zenbefen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.test.AppStartup
import app.tiles.button.ButtonTileSettingsFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.activity.TileTemplateActivity
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.cloud.Seed
import java.time.Duration

/**
 * The tile template editor's tabs as the app opens them (the kitchen plug's dashboard, its settings
 * action): the plug's template turned into a button tile by the mode picker shows the button's
 * design tab (its state texts and label switch), and what is edited there is saved when the editor pauses;
 * the product keeps its data streams through the save.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TileModeTabsTest {

    private var start: ProgramStart? = null
    private var editor: ActivityController<TileTemplateActivity>? = null

    @After
    fun tearDown() {
        editor?.pause()?.stop()?.destroy()
        start?.close()
    }

    private fun openEditor(): TileTemplateActivity {
        val program = ProgramStart({ store ->
            store.appSettings.addProperty("isDevMode", true)
            store.user(Seed.DEMO_EMAIL).account.addProperty("isDev", true)
            val streams = store.templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("dataStreams")
            streams[0].asJsonObject.add("valueType", JsonParser.parseString("{\"type\": \"INT\"}"))
            // A second stream of the product, which a button tile (one stream of its own) doesn't hold
            streams.add(streams[0].deepCopy().asJsonObject.apply { addProperty("id", 2); addProperty("pin", 1); addProperty("label", "Timer") })
        }, DeviceDashboardTest::signIn).also { start = it }
        val shell = program.launch(Duration.ofSeconds(1))
        AppStartup.until({ ProgramStart.texts(shell).toString() }) {
            DeviceDashboardTest.find(shell.window.decorView, "Kitchen plug") != null
        }
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(shell.window.decorView, "Kitchen plug"))!!.performClick()
        val settings = com.zenbefen.android.R.id.action_dashboard_settings
        AppStartup.until({ ProgramStart.texts(shell).toString() }) { shell.findViewById<android.view.View>(settings)?.isShown == true }
        shell.findViewById<android.view.View>(settings)!!.performClick()
        val opened = shadowOf(shell).nextStartedActivity
        return Robolectric.buildActivity(TileTemplateActivity::class.java, opened).setup().also { editor = it }.get()
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun buttonDesignTabSavesItsStateLabels() {
        val activity = openEditor()
        AppStartup.until({ ProgramStart.texts(activity).toString() }) { activity.supportFragmentManager.fragments.isNotEmpty() }

        // The mode picker's choice (the code tab's edit action opens it)
        activity.onTileModeSelected(TileMode.BUTTON)
        AppStartup.until({ ProgramStart.texts(activity).toString() }) { activity.supportFragmentManager.all().any { it.tag == "content_button" } }
        activity.findViewById<BottomNavigationView>(com.zenbefen.android.R.id.widget_constructor_bottom_bar)!!.selectedItemId = ViewIds.tabDesign
        val design = { activity.supportFragmentManager.all().filterIsInstance<ButtonTileSettingsFragment>().firstOrNull() }
        val list = { design()?.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter as ZenbefenListAdapter? }
        AppStartup.until({ ProgramStart.texts(activity).toString() }) { list()?.items?.any { it.id == ViewIds.state_on } == true }

        list()!!.textChangeListeners!![ViewIds.state_on]!!.onTextChanged(ViewIds.state_on, "Plug on", null)
        list()!!.checkedListeners!![ViewIds.label_visibility]!!(ViewIds.label_visibility, true)
        editor!!.pause()
        editor!!.resume()

        AppStartup.until({ start!!.server.store().templateOfProduct(Seed.PLUG_PRODUCT).toString() }) {
            start!!.server.store().templateOfProduct(Seed.PLUG_PRODUCT).let { it.get("mode").asString == "BUTTON" && it.toString().contains("Plug on") }
        }
        assertEquals(true, start!!.server.store().templateOfProduct(Seed.PLUG_PRODUCT).get("labelsVisibility")?.asBoolean)
        // The saved tile template leaves the product's data streams: the data streams tab, pulled to refresh from the stand-in, lists both.
        activity.findViewById<BottomNavigationView>(com.zenbefen.android.R.id.widget_constructor_bottom_bar)!!.selectedItemId = ViewIds.tabDatastreams
        AppStartup.until({ ProgramStart.texts(activity).toString() }) { ProgramStart.texts(activity).containsAll(listOf("Power", "Timer")) }
        val streams = ViewModelProvider(activity)[DataStreamListConstructorViewModel::class.java]
        val cached = streams.getUiStateLiveData().value
        streams.refreshDataStreams()
        AppStartup.until({ ProgramStart.texts(activity).toString() }) {
            streams.getUiStateLiveData().value !== cached && ProgramStart.texts(activity).containsAll(listOf("Power", "Timer"))
        }
    }
}
