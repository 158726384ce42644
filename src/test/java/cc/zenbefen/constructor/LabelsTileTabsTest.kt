package cc.zenbefen.constructor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.imagelabels.ImageLabelsSettingsFragment
import app.res.ViewIds
import app.templates.ConstructorSettings
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.weltera.labels.LabelsTileSettingsFragment
import app.weltera.labels.LabelsTileSettingsFragment2
import cc.zenbefen.client.protocol.action.widget.weltera.CreateTileTemplateAction
import cc.zenbefen.constructor.activity.DataStreamSelectActivity
import cc.zenbefen.constructor.activity.ImageEditActivity
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.ProductRepository
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import plan.limits.PlanFeatureLimits

/**
 * The design tabs of the labels and image-with-labels tile templates (the tile template editor's
 * LABELS and IMAGE_LABELS tabs), each on a template of the demo product on the cloud stand-in,
 * saved as the editor saves: a label slot shows only with its data stream, a label's row hides its
 * name, an icon goes to the slot its picker was opened for, and a colour picked in the night theme
 * changes only the night colour while one picked in the day theme also sets the plain colour; on
 * the labels tab's data streams (a Hilt fragment, injected through the fragment component) a
 * picked stream goes to the slot of its row and a cleared pick empties it.
 */
@RunWith(RobolectricTestRunner::class)
class LabelsTileTabsTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun labelsTabSavesItsLabelRows() {
        val (tab, editor, _) = open(LabelsTileTemplate().apply { name = "Labels" }, LabelsTileSettingsFragment(), dark = true)
        val ids = adapter(tab).items.map { it.id }
        // Slots 1 and 3 have a data stream, slot 2 has none
        assertEquals(listOf(true, false, true), listOf(ViewIds.label1, ViewIds.label2, ViewIds.label3).map { it in ids })

        // The font size row's label lies left of the size's name
        val size = row(tab, ViewIds.fontSize)
        assertTrue(size.findViewById<View>(com.zenbefen.android.R.id.label)!!.right <= size.findViewById<View>(com.zenbefen.android.R.id.text)!!.left)
        val before = (editor.template.value as LabelsTileTemplate).labels[2].let { it.themeIconColor.light to it.iconColor }
        row(tab, ViewIds.label1).findViewById<CheckBox>(com.zenbefen.android.R.id.visibility)!!.isChecked = false
        tab.onIconSelected("star", "iconLbl3")
        tab.onColorSelected("lbl13con", 0xFF112233.toInt())
        editor.saveTemplate()

        link.until { (saved("Labels") as LabelsTileTemplate?)?.labels?.get(2)?.icon == "star" }
        val saved = saved("Labels") as LabelsTileTemplate
        assertEquals(true, saved.labels[0].isNameHidden)
        assertEquals(null, saved.labels[0].icon)
        // Only the night colour changed
        assertEquals(0xFF112233.toInt().toHashedHex(), saved.labels[2].themeIconColor.dark)
        assertEquals(before, saved.labels[2].let { it.themeIconColor.light to it.iconColor })
    }

    @Test
    fun imageLabelsDayColourAlsoSetsThePlainColour() {
        val (tab, editor, _) = open(ImageLabelsTileTemplate().apply { name = "Image labels" }, ImageLabelsSettingsFragment(), dark = false)

        tab.onColorSelected("lbl2Value", 0xFF445566.toInt())
        editor.saveTemplate()

        link.until { (saved("Image labels") as ImageLabelsTileTemplate?)?.labels?.get(1)?.valueColor == 0xFF445566.toInt() }
        val label = (saved("Image labels") as ImageLabelsTileTemplate).labels[1]
        assertEquals(0xFF445566.toInt().toHashedHex(), label.themeValueColor.light)
    }

    @Test
    fun dataStreamTabPutsEachPickInItsSlot() {
        val (tab, editor, host) = open(LabelsTileTemplate().apply { name = "Streams" }, LabelsTileSettingsFragment2(), dark = false)
        val power = editor.template.value!!.dataStreams[0]
        val powerId = power.id

        // The first row picks the switch, the template's last stream; the second one's pick is cleared
        answerPicker(host, row(tab, ViewIds.SELECT_RIGHT), Activity.RESULT_OK) { putExtra("dataStream", power) }
        answerPicker(host, row(tab, ViewIds.SELECT_LEFT1), 2) { }
        editor.saveTemplate()

        link.until { (saved("Streams") as LabelsTileTemplate?)?.dataStreams?.get(3)?.id == powerId }
        assertEquals(listOf(false, false, true, true), (saved("Streams") as LabelsTileTemplate).dataStreams.map { it.isNotEmpty })
    }

    /** Taps a data stream row and answers the data stream picker that opens, as the picker does. */
    private fun answerPicker(host: ActivityController<*>, row: View, resultCode: Int, result: Intent.() -> Unit) {
        row.performClick()
        val started = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(DataStreamSelectActivity::class.java.name, started.intent.component!!.className)
        shadowOf(host.get()).receiveResult(started.intent, resultCode,
            Intent().putExtra("tag", started.intent.getIntExtra("tag", 0)).apply(result))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(tab: Fragment, id: Int): View {
        val list = tab.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)!!
        val position = adapter(tab).items.indexOfFirst { it.id == id }
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Creates the template for the demo product, its data streams (all but the second) on the
     * product's stream, and opens the tab on it as the editor's tab pager does, in the night theme
     * when dark.
     */
    private fun <F : Fragment> open(template: TileTemplate, tab: F, dark: Boolean): Triple<F, TileTemplateConstructorViewModel, ActivityController<ImageEditActivity>> {
        AppStartup.run()
        val plug = link.templates().templates[0]
        template.productId = plug.productId
        template.dataStreams.forEachIndexed { index, stream -> if (index != 1) stream.set(plug.dataStreams[0]) }
        link.events.onServerAction(CreateTileTemplateAction(template))
        link.until { saved(template.name) != null }

        // The image rows are Hilt views: the host is a Hilt activity of the constructor, as the tile editor is.
        val host = Robolectric.buildActivity(ImageEditActivity::class.java)
        val editor = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = (if (modelClass == TileTemplateConstructorViewModel::class.java)
                TileTemplateConstructorViewModel(SavedStateHandle(), ConstructorSettings(), { _, _, _ -> null }, link.events)
            else DataStreamListConstructorViewModel(SavedStateHandle(), link.account, DashboardRepository(), PlanFeatureLimits(),
                ProductRepository(), link.events)) as T
        }).let { it[DataStreamListConstructorViewModel::class.java]; it[TileTemplateConstructorViewModel::class.java] }
        host.setup()
        editor.loadTemplate(saved(template.name)!!, dark)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        link.until { adapter(tab).items.isNotEmpty() }
        return Triple(tab, editor, host)
    }

    private fun adapter(tab: Fragment) =
        tab.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)!!.adapter as ZenbefenListAdapter

    private fun saved(name: String) = link.templates().templates.find { it.name == name }
}
