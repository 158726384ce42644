/*
 * Runs the colour brightness tile fragment inside a bare activity whose ViewModelStore is filled
 * first by a custom factory: a data stream list model and a tile template editor with analytics
 * support on. The editor is loaded with a template sharing the first server template's id, the
 * fragment's list listeners are invoked directly to switch analytics on and set a title, and the
 * save is checked by polling the server's stored template.
 */
package cc.zenbefen.constructor

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.templates.ConstructorSettings
import app.test.AppStartup
import app.tiles.colorbrightness.ColorBrightnessTileFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.ProductRepository
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import plan.limits.PlanFeatureLimits

/**
 * The colour brightness tile mode's data stream tab of the tile template editor, with analytics
 * offered: the analytics switched on there and the event title typed are saved with the template.
 */
@RunWith(RobolectricTestRunner::class)
class ColorBrightnessTileTabTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun analyticsSwitchedOnAreSavedWithTheTemplate() {
        AppStartup.run()
        // The first server template supplies the id, product and name, so the save overwrites that
        // template.
        val plug = link.templates().templates[0]
        val tile = ColorBrightnessTileTemplate(plug.id).apply {
            productId = plug.productId
            name = plug.name
        }

        // Built without setup, so the view models can be placed in its store before the activity
        // is created.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Any class other than the data stream list model gets the tile template editor, which is
        // built with analyticsSupport on.
        val models = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                DataStreamListConstructorViewModel::class.java -> DataStreamListConstructorViewModel(SavedStateHandle(),
                    link.account, DashboardRepository(), PlanFeatureLimits(), ProductRepository(), link.events)
                else -> TileTemplateConstructorViewModel(SavedStateHandle(), ConstructorSettings(analyticsSupport = true),
                    { _, _, _ -> null }, link.events)
            } as T
        })
        // The call alone creates and stores this model; its return value is not needed.
        models[DataStreamListConstructorViewModel::class.java]
        val editor = models[TileTemplateConstructorViewModel::class.java]
        host.setup()
        // The template must be loaded before the fragment is attached so the tab has a template to
        // show.
        editor.loadTemplate(tile, false)
        val tab = ColorBrightnessTileFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // A lambda re-reads the adapter on every call, since the fragment's view and adapter may
        // not exist yet.
        val list = { tab.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter as ZenbefenListAdapter? }
        // Waits until the list offers the analytics switch row before touching its listeners.
        link.until { list()?.items?.any { it.id == ViewIds.analyticsEnabled } == true }

        // Calls the list's registered listeners directly instead of clicking views, with the same
        // id and value a toggle would pass.
        list()!!.checkedListeners!![ViewIds.analyticsEnabled]!!(ViewIds.analyticsEnabled, true)
        list()!!.textChangeListeners!![ViewIds.analyticsTitle]!!.onTextChanged(ViewIds.analyticsTitle, "Lamp tapped", null)
        editor.saveTemplate()

        // Polls until the server's copy of the template carries analytics, meaning the save
        // arrived.
        link.until { (link.templates().getTemplateById(plug.id) as? ColorBrightnessTileTemplate)?.analytics != null }
        val saved = (link.templates().getTemplateById(plug.id) as ColorBrightnessTileTemplate).analytics
        assertEquals(true, saved.enabled)
        assertEquals("Lamp tapped", saved.title)
    }
}
