/*
 * Puts three radio rows of different kinds into a real RecyclerView inside a test activity, with
 * the colour and range rows both checked at the start. A click on the text-input row must leave
 * only that row checked, both in the items and in the views. It must reach the fallback listener
 * as a single (2, true) pair: the two rows it unchecks report nothing. The layout helper runs
 * again after the click, so rebinding and posted work are done before the views are read.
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
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioColorLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioNumberMinMaxInputLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioTextInputLayout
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
 * The automation condition editor lists its choices as radio rows of different kinds (a colour
 * radio, a radio with a text input, a radio with a number range): they form one group, so
 * choosing the text-input row unchecks the others, reports the choice and shows the row's input.
 */
@RunWith(RobolectricTestRunner::class)
class ConditionRadioRowsTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun choosingTheTextInputRadioUnchecksTheColourRadio() {
        // The kit's text inputs need emoji support, which the process start sets up on a device.
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        val reported = mutableListOf<Pair<Int, Boolean>>()
        val red = ListItem.RadioColorListItem(1, title = "Red", color = 0xFFFF0000.toInt(), isChecked = true)
        val other = ListItem.RadioTextInputListItem(2, title = "Other value")
        val between = ListItem.RadioMinMaxNumberInputListItem(3, title = "Between", isChecked = true)
        val adapter = ZenbefenListAdapter().apply {
            // Only the fallback listener is set, with no per-id listener, so the click on row 2 is
            // reported here.
            setOnCheckedChangedListenerFallback { id, checked -> reported += id to checked }
            updateItems(arrayOf(red, other, between))
        }
        list.adapter = adapter
        layout(list)

        val otherRow = list.getChildAt(1) as ZenbefenListItemRadioTextInputLayout
        assertEquals("Other value", otherRow.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(View.GONE, otherRow.getTextInput().visibility)

        otherRow.performClick()
        layout(list)

        assertEquals(listOf(2 to true), reported)
        assertTrue(other.isChecked)
        assertFalse(red.isChecked)
        assertFalse(between.isChecked)
        assertFalse((list.getChildAt(0) as ZenbefenListItemRadioColorLayout).isChecked)
        assertFalse((list.getChildAt(2) as ZenbefenListItemRadioNumberMinMaxInputLayout).isChecked)
        assertEquals(View.VISIBLE, otherRow.getTextInput().visibility)
    }

    /**
     * Runs pending main-looper work, measures the list at exactly 1080 px wide and at most 1920 px
     * tall, and lays it out. It then runs the looper again for work posted during layout, which
     * lets getChildAt reach each of the three rows.
     */
    private fun layout(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
