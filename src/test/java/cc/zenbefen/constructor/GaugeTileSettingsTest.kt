/*
 * Checks that a line colour picked on the gauge tile settings tab, while the dark theme is being
 * edited, changes only the dark colour of the line ramp. The gauge copies its id, product, name
 * and data streams from the link's first template, so the save overwrites that stored template.
 * The view model is created in a bare activity's store before the fragment is added. The test then
 * waits for the lineColor row, picks red, saves, and polls the stored template until its dark
 * colour is red.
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
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import dashboard.gauge.GaugeTileSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The gauge tile mode's settings tab of the tile template editor: a line colour picked while the
 * dark theme is edited is the saved template's dark line colour, its light one stays.
 */
@RunWith(RobolectricTestRunner::class)
class GaugeTileSettingsTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun lineColourPickedInTheDarkThemeIsSavedAsTheDarkColour() {
        AppStartup.run()
        val plug = link.templates().templates[0]
        // Reusing plug.id is what lets getTemplateById(plug.id) find the saved gauge afterwards.
        val gauge = GaugeTileTemplate(plug.id).apply {
            productId = plug.productId
            name = plug.name
            dataStreams = plug.dataStreams
            // The light side starts as "#00FF00" and the dark side as "#0000FF". Only the dark
            // side should turn red, and the light side must still equal Color.GREEN.
            lineColorRamp = ColorRamp(ThemeColor("#00FF00", "#0000FF"))
        }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val editor = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TileTemplateConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(), { _, _, _ -> null }, link.events) as T
        })[TileTemplateConstructorViewModel::class.java]
        host.setup()
        // The second argument being true matches the dark-theme editing this test covers.
        editor.loadTemplate(gauge, true)
        val settings = GaugeTileSettingsFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        // The pick must wait until the settings list shows its lineColor row; otherwise
        // onColorSelected would run before the tab has built its items.
        link.until { (settings.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter as ZenbefenListAdapter?)?.items?.any { it.id == ViewIds.lineColor } == true }

        settings.onColorSelected("color", android.graphics.Color.RED)
        editor.saveTemplate()

        // Saving goes through the link, so the test polls until the stored ramp's first theme
        // colour turns red before it checks the light side.
        link.until { (link.templates().getTemplateById(plug.id) as? GaugeTileTemplate)?.lineColorRamp?.themeColors?.firstOrNull()?.darkColor == android.graphics.Color.RED }
        assertEquals(android.graphics.Color.GREEN, (link.templates().getTemplateById(plug.id) as GaugeTileTemplate).lineColorRamp.themeColors[0].lightColor)
    }
}
