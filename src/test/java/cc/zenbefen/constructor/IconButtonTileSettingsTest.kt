/*
 * Checks that a colour picked on the icon button tile's design tab, while the dark theme is
 * edited, lands only in the dark side of the on state's tile colour. The template copies its id,
 * product, name and data streams from the link's first template, so the save replaces that entry.
 * A TileTemplateConstructorViewModel is put into the host activity's store before
 * IconButtonTileSettings is attached. The test waits for the background_on row, picks red under
 * the "bgOn" tag, saves, and compares the stored dark and light colours.
 */
package cc.zenbefen.constructor

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.tiles2.IconButtonTileSettings
import app.res.ViewIds
import app.templates.ConstructorSettings
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The icon button tile mode's design tab of the tile template editor: a colour picked while the
 * dark theme is edited is saved as the dark side of that state's theme colour, the light side
 * (and the plain colour) stay.
 */
@RunWith(RobolectricTestRunner::class)
class IconButtonTileSettingsTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun backgroundPickedInTheDarkThemeIsSavedAsTheDarkColour() {
        AppStartup.run()
        // The first template's id is reused, so getTemplateById(plug.id) returns the edited icon
        // button after the save.
        val plug = link.templates().templates[0]
        val iconButton = IconButtonTileTemplate(plug.id).apply {
            productId = plug.productId
            name = plug.name
            dataStreams = plug.dataStreams
            // Only stateOn gets a theme colour: light "#00FF00" and dark "#0000FF". The later
            // checks expect the dark side to become red and the light side to stay Color.GREEN.
            stateOn.themeTileColor = ThemeColor("#00FF00", "#0000FF")
        }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val editor = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TileTemplateConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(), { _, _, _ -> null }, link.events) as T
        })[TileTemplateConstructorViewModel::class.java]
        host.setup()
        // Passing true selects dark-theme editing, which is why the pick should reach only
        // darkColor.
        editor.loadTemplate(iconButton, true)
        val design = IconButtonTileSettings()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, design).commitNow()
        // Picking before the background_on row exists would race the tab's list setup, so the test
        // waits for that row first.
        link.until { (design.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter as ZenbefenListAdapter?)?.items?.any { it.id == ViewIds.background_on } == true }

        design.onColorSelected("bgOn", android.graphics.Color.RED)
        editor.saveTemplate()

        // The stored template only changes once the save has gone through the link, so the test
        // polls for the red dark colour before it asserts the light one.
        link.until { (link.templates().getTemplateById(plug.id) as? IconButtonTileTemplate)?.stateOn?.themeTileColor?.darkColor == android.graphics.Color.RED }
        assertEquals(android.graphics.Color.GREEN, (link.templates().getTemplateById(plug.id) as IconButtonTileTemplate).stateOn.themeTileColor.lightColor)
    }
}
