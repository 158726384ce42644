/*
 * Each test builds its list through the list helper. The helper starts a themed test activity,
 * sets a RecyclerView with a linear layout manager as its content and lays it out, so the rows are
 * real children that can be clicked and typed into. The page test checks that picking a numbered
 * radio moves the check away from the other radio and reports only the chosen id. The two input
 * tests check that typed text is stored in the item and reported under the row's id. A click on
 * the icon instead reports the separate picker id.
 */
package app.list.holder

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.text.EmojiCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedIconTextInputLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedRadioLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextInputColorLayout
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rows the adapter had no layout for: the page list's numbered radio rows (the page chooser of
 * the widget editor), the alias settings' value input with its colour and the segmented control's
 * numbered labels with their icons.
 */
@RunWith(RobolectricTestRunner::class)
class IndexedRowsTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Sets up EmojiCompat with a loader that fails at once, so it does not wait for a font, then
     * makes a new activity and list. The adapter is attached before the first layout, so the rows
     * exist as children when this returns.
     */
    private fun list(adapter: ZenbefenListAdapter): RecyclerView {
        // The kit's text inputs need emoji support, which the process start sets up on a device.
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        list.adapter = adapter
        layout(list)
        return list
    }

    /** The page list as PageListFragment fills it: prompt, the current page fixed, the others as radios. */
    @Test
    fun choosingAnotherPageChecksItsRadioOnly() {
        val chosen = mutableListOf<Pair<Int, Boolean>>()
        val second = ListItem.IndexedRadioListItem(id = 2, title = "Lights", index = 2, isChecked = true)
        val third = ListItem.IndexedRadioListItem(id = 3, title = "Heating", index = 3)
        val adapter = ZenbefenListAdapter().apply {
            setOnCheckedChangedListenerFallback { id, checked -> chosen += id to checked }
            // Four rows: the prompt at position 0, the fixed current page at 1 (a plain index row,
            // not a radio) and the two radios at 2 and 3. The child indexes used below rely on
            // this order.
            updateItems(arrayOf(
                ListItem.PromptListItem(-1, title = "Choose a page"),
                ListItem.BlockIndexStateListItem(id = 1, title = "Home", index = 1),
                second,
                third
            ))
        }
        val list = list(adapter)

        val heating = list.getChildAt(3) as ZenbefenListItemIndexedRadioLayout
        assertEquals("Heating", heating.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("3", heating.findViewById<TextView>(R.id.index)!!.text.toString())
        assertTrue((list.getChildAt(2) as ZenbefenListItemIndexedRadioLayout).isChecked)

        // Clicks the unchecked third radio. The pair (3, true) must be the only report, even
        // though the click also unchecks the second radio.
        heating.performClick()
        layout(list)

        assertEquals(listOf(3 to true), chosen)
        assertTrue(third.isChecked)
        assertFalse(second.isChecked)
        assertFalse((list.getChildAt(2) as ZenbefenListItemIndexedRadioLayout).isChecked)
    }

    /** A value typed into the colour text row is kept in its item and reported under the row's id. */
    @Test
    fun typedValueReachesTheTextListener() {
        val typed = mutableListOf<Pair<Int, String>>()
        // setText below replaces the whole text, so the listener must get the full new string
        // under id 7, and the item must hold it too.
        val value = ListItem.TextInputColorListItem2(id = 7, label = "Value", value = "/value/")
        val adapter = ZenbefenListAdapter().apply {
            // setItemStyleListener takes the text-change listener. The tag argument is ignored
            // here.
            setItemStyleListener(object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    typed += id to value
                }
            })
            updateItems(arrayOf(value))
        }
        val list = list(adapter)
        val row = list.getChildAt(0) as ZenbefenListItemTextInputColorLayout
        assertEquals("/value/", row.textInput.editText.text.toString())

        row.textInput.editText.setText("/value/ °C")
        layout(list)

        assertEquals(listOf(7 to "/value/ °C"), typed)
        assertEquals("/value/ °C", value.value.toString())
    }

    /** A label row's icon opens the icon picker through its picker id; its text reaches the text listener. */
    @Test
    fun labelIconReportsThePickerId() {
        val clicked = mutableListOf<Int>()
        val typed = mutableListOf<Pair<Int, String>>()
        // The picker click id differs from the row id, so the two checks below tell apart which id
        // each action reports: -100005 for the icon and -5 for the text.
        val label = ListItem.IndexedIconTextInputListItem(id = -5, index = 1, icon = "e900", iconPickerClickId = -100005, value = "Off")
        val adapter = ZenbefenListAdapter().apply {
            setOnListItemClickListenerFallback { clicked += it }
            setItemStyleListener(object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    typed += id to value
                }
            })
            updateItems(arrayOf(label))
        }
        val row = list(adapter).getChildAt(0) as ZenbefenListItemIndexedIconTextInputLayout
        assertEquals("1", row.findViewById<TextView>(R.id.index)!!.text.toString())

        row.findViewById<View>(R.id.icon)!!.performClick()
        row.textInput.editText.setText("Low")
        // Only the looper runs here, with no new layout pass, so the click and text reports must
        // arrive without a rebind.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(-100005), clicked)
        assertEquals(listOf(-5 to "Low"), typed)
        assertEquals("Low", label.value.toString())
    }

    /**
     * Runs the looper, measures at 1080 px wide by at most 1920 px tall, lays out, and runs the
     * looper again for work posted during layout.
     */
    private fun layout(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
