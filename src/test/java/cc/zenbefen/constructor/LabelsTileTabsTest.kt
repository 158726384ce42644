package cc.zenbefen.constructor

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
import cc.zenbefen.client.protocol.action.widget.weltera.CreateTileTemplateAction
import cc.zenbefen.constructor.activity.ImageEditActivity
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.theme.list.widget.ZenbefenListItemWidgetLabelLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The design tabs of the labels and image-with-labels tile templates (the tile template editor's
 * LABELS and IMAGE_LABELS tabs), each on a template of the demo product on the cloud stand-in,
 * saved as the editor saves: a label slot shows only with its data stream, a label's row hides its
 * name, an icon goes to the slot its picker was opened for, and a colour picked in the night theme
 * changes only the night colour while one picked in the day theme also sets the plain colour.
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
        val (tab, editor) = open(LabelsTileTemplate().apply { name = "Labels" }, LabelsTileSettingsFragment(), dark = true)
        val ids = adapter(tab).items.map { it.id }
        // Slots 1 and 3 have a data stream, slot 2 has none
        assertEquals(listOf(true, false, true), listOf(ViewIds.label1, ViewIds.label2, ViewIds.label3).map { it in ids })

        val before = (editor.template.value as LabelsTileTemplate).labels[2].let { it.themeIconColor.light to it.iconColor }
        labelRow(tab, ViewIds.label1).findViewById<CheckBox>(com.zenbefen.android.R.id.visibility)!!.isChecked = false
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
        val (tab, editor) = open(ImageLabelsTileTemplate().apply { name = "Image labels" }, ImageLabelsSettingsFragment(), dark = false)

        tab.onColorSelected("lbl2Value", 0xFF445566.toInt())
        editor.saveTemplate()

        link.until { (saved("Image labels") as ImageLabelsTileTemplate?)?.labels?.get(1)?.valueColor == 0xFF445566.toInt() }
        val label = (saved("Image labels") as ImageLabelsTileTemplate).labels[1]
        assertEquals(0xFF445566.toInt().toHashedHex(), label.themeValueColor.light)
    }

    /**
     * Creates the template for the demo product, its data streams (all but the second) on the
     * product's stream, and opens the tab on it as the editor's tab pager does, in the night theme
     * when dark.
     */
    private fun <F : Fragment> open(template: TileTemplate, tab: F, dark: Boolean): Pair<F, TileTemplateConstructorViewModel> {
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
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TileTemplateConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(), { _, _, _ -> null }, link.events) as T
        })[TileTemplateConstructorViewModel::class.java]
        host.setup()
        editor.loadTemplate(saved(template.name)!!, dark)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        link.until { adapter(tab).items.isNotEmpty() }
        return tab to editor
    }

    private fun adapter(tab: Fragment) =
        tab.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)!!.adapter as ZenbefenListAdapter

    /** The shown row of a label slot. */
    private fun labelRow(tab: Fragment, id: Int): ZenbefenListItemWidgetLabelLayout {
        val list = tab.requireView().findViewById<RecyclerView>(ViewIds.recyclerView)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it is ZenbefenListItemWidgetLabelLayout && it.getTag(app.res3.ViewIds.listItemTagKey) == id } as ZenbefenListItemWidgetLabelLayout
    }

    private fun saved(name: String) = link.templates().templates.find { it.name == name }
}
