/*
 * Drives the list adapter in real RecyclerViews hosted by a small AppCompat activity. The tests
 * check which rows it shows, how taps on switch, radio and number rows flip items and reach the
 * listeners, which moves it allows, and that an equal update redraws nothing. The shown helper
 * repeats the first test's list setup for the later tests that need views.
 */
package app.util

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.test.AppStartup
import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberInputLayout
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
 * The adapter shows rows of several kinds, and a tapped switch row flips its item and reports the
 * new state with the row id to the listener registered for that id.
 */
@RunWith(RobolectricTestRunner::class)
class ZenbefenListAdapterTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompatActivity throws when its theme is not AppCompat-based, so the app theme is
            // set before super.onCreate builds the window.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /** The texts of the views under view; multi-line texts keep their last words together with
     * non-breaking spaces, read here as plain spaces. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().replace('\u00a0', ' '))
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsRowsAndReportsSwitchToggle() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        val reported = mutableListOf<Pair<Int, Boolean>>()
        val nightMode = ListItem.TitleSwitchListItem(3, title = "Night mode", isChecked = false)
        val adapter = ZenbefenListAdapter().apply {
            setOnCheckedChangedListener(3) { id, checked -> reported += id to checked }
            updateItems(arrayOf(
                ListItem.HeaderListItem(1, title = "Lights"),
                ListItem.TextItem(2, text = "All lamps of the house"),
                nightMode
            ))
        }
        list.adapter = adapter
        // RecyclerView binds rows only during layout, so the list is measured (exactly 1080 wide,
        // at most 1920 high) and laid out by hand; idling the main looper then runs the work the
        // adapter posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()

        // All three rows fit in the 1920 height, so each has a child view; child 2 is the switch
        // row.
        assertEquals(3, list.childCount)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Lights", "All lamps of the house", "Night mode")))

        // The tap goes to the whole row, not to the switch inside it.
        list.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(3 to true), reported)
        // The adapter changes the item instance it was given, so the caller's own nightMode reads
        // checked.
        assertTrue(nightMode.isChecked)
    }

    private fun shown(adapter: ZenbefenListAdapter): RecyclerView {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        list.adapter = adapter
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun movesRowsOfOneKindOnlyAndReportsTheirIds() {
        val moves = mutableListOf<Pair<Int, Int>>()
        val adapter = ZenbefenListAdapter().apply {
            setOnListItemMoveListener { from, to -> moves += from to to }
            updateItems(arrayOf(
                ListItem.HeaderListItem(1, title = "Icons"),
                ListItem.TextItem(10, text = "first"),
                ListItem.TextItem(11, text = "second")
            ))
        }
        // A row never trades places with a header.
        assertFalse(adapter.moveItem(1, 0))
        // Swapping the two text rows is allowed; the listener gets the ids of the rows at
        // positions 2 and 1 (11 and 10), not the positions.
        assertTrue(adapter.moveItem(2, 1))
        // The refused move above left no entry.
        assertEquals(listOf(11 to 10), moves)
        assertEquals(listOf(1, 11, 10), adapter.items.map { it.id })
    }

    @Test
    fun dependentRowFollowsItsValueAndHiddenRowsStayOut() {
        val adapter = ZenbefenListAdapter()
        adapter.updateItems(arrayOf(
            ListItem.TitleSwitchListItem(1, title = "Show trend", isChecked = true),
            ListItem.TextItem(2, text = "Trend period"),
            ListItem.TextItem(3, text = "Only for PRO", isVisible = false)
        ))
        val list = shown(adapter)
        // The hidden row with id 3 is not in items at all, not merely drawn invisible.
        assertEquals(listOf(1, 2), adapter.items.map { it.id })

        // After setItemCheckedByValue(2, false), the row with id 2 is read as disabled both in the
        // adapter's item and in its bound view.
        adapter.setItemCheckedByValue(2, false)
        // Lets the adapter's posted updates run, then lays out again so the changed row is rebound
        // before its view is read.
        shadowOf(Looper.getMainLooper()).idle()
        list.layout(0, 0, 1080, 1920)
        assertFalse(adapter.items[1].isEnabled)
        assertFalse(list.findViewHolderForAdapterPosition(1)!!.itemView.isEnabled)

        // Equal items again: the diff finds nothing to redraw, and the disabled row stays so.
        var changes = 0
        // The three-argument onItemRangeChanged receives every change notification, with or
        // without a payload, so any redraw the diff dispatches is counted.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { changes++ }
        })
        // These match the current items, including the row the adapter disabled, so the update
        // should change nothing.
        adapter.updateItems(arrayOf(
            ListItem.TitleSwitchListItem(1, title = "Show trend", isChecked = true),
            ListItem.TextItem(2, isEnabled = false, text = "Trend period")
        ))
        assertEquals(0, changes)
    }

    @Test
    fun checkingOneRadioUnchecksTheOthers() {
        val reported = mutableListOf<Pair<Int, Boolean>>()
        val waitFor = ListItem.RadioListItem(1, title = "Wait for", isChecked = true)
        val waitUntil = ListItem.RadioListItem(2, title = "Wait until")
        val adapter = ZenbefenListAdapter().apply {
            // Only a fallback listener is set; with no listener registered for either id, the
            // fallback gets the report.
            setOnCheckedChangedListenerFallback { id, checked -> reported += id to checked }
            updateItems(arrayOf(waitFor, waitUntil))
        }
        val list = shown(adapter)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Only the newly checked row is reported; the row that lost its check is updated on its
        // item but not reported.
        assertEquals(listOf(2 to true), reported)
        assertTrue(waitUntil.isChecked)
        assertFalse(waitFor.isChecked)
    }

    @Test
    fun aStepTappedInARightToLeftRowStopsAtTheMaximum() {
        // The app's startup sets up EmojiCompat, which the number inputs need.
        AppStartup.run()
        val reported = mutableListOf<Double>()
        // The value is already at the maximum, 10, with a step of 1, so a step up would reach 11
        // if it were not held at the maximum.
        val dimmer = ListItem.NumberInputListItem(5, title = "Level", min = 0.0, max = 10.0, value = 10.0, step = 1.0)
        val adapter = ZenbefenListAdapter().apply {
            setOnNumberChangedListener(5) { _, value -> reported += value }
            updateItems(arrayOf(dimmer))
        }
        val list = shown(adapter)
        // The direction is set after the first layout, so the list is measured and laid out again
        // to mirror the row before the tap coordinates are taken.
        list.layoutDirection = View.LAYOUT_DIRECTION_RTL
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val input = (list.getChildAt(0) as ZenbefenListItemNumberInputLayout).getNumberInput()
        // the "+" at the row's end, on its left in a right-to-left layout
        val y = (input.editText.top + input.editText.bottom) / 2f
        // Down and up at the same moment and place make a tap; the x lies 5 pixels inside the edit
        // text's left edge.
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            input.dispatchTouchEvent(MotionEvent.obtain(time, time, action, input.editText.left + 5f, y, 0))
        }

        // The listener registered for id 5 gets one report with the held value, 10.0, and the item
        // keeps that value.
        assertEquals(listOf(10.0), reported)
        assertEquals(10.0, dimmer.value!!, 0.0)
    }
}
