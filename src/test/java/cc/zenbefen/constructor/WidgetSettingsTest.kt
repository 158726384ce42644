package cc.zenbefen.constructor

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.res.ViewIds
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import app.widget.fragment.LedSettingsFragment
import cc.zenbefen.client.protocol.action.widget.CreateWidgetAction
import cc.zenbefen.model.core.widget.displays.Led
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A widget's settings screen: the LED's colour row opens on the widget's light colour; a colour
 * picked there changes the widget, and saving the edit stores the new colour in the template on
 * the cloud.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetSettingsTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun pickedColourIsSavedToTheTemplate() {
        AppStartup.run()
        val templateId = link.templates().templates[0].id
        val led = Led().apply {
            id = 77
            themeColor.light = "#00FF00"
        }
        link.events.onServerAction(CreateWidgetAction.newCreateTileTemplateWidgetAction(templateId, led))
        link.until { savedLed(templateId) != null }

        // The editor screen's host: its view model talks to the stand-in through the link's session.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        val settings = LedSettingsFragment()
        val viewModel = link.showSettings(host, led, templateId, settings)

        var adapter: ZenbefenListAdapter? = null
        link.until {
            adapter = settings.view?.findViewById<RecyclerView>(ViewIds.refreshList)?.adapter as ZenbefenListAdapter?
            adapter?.items?.any { it.id == ViewIds.color } == true
        }
        val colourRow = adapter!!.items.first { it.id == ViewIds.color } as ListItem.TitleColorListItem
        assertEquals(Color.GREEN, colourRow.color)

        // What the colour picker hands back
        settings.onColorSelected("color", Color.RED)
        viewModel.commitWidgetEdits()

        link.until { savedLed(templateId)?.themeColor?.lightColor == Color.RED }
        assertEquals(Color.RED, savedLed(templateId)!!.color)
    }

    private fun savedLed(templateId: Long) =
        link.templates().getTemplateById(templateId).widgets.find(77) as Led?

}
