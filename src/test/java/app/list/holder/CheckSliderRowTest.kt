/*
 * Drives the check-slider row through the adapter. The first test clicks the checkbox of an
 * unchecked row: the listener must get exactly one (5, true) pair, and the slider must turn
 * visible holding the item's 40.0 as 40f. The second test binds a checked row whose range is
 * -5..-5, then measures, lays out and draws it. It passes only if that finishes with the value
 * still at -5.
 */
package app.list.holder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import com.google.android.material.slider.Slider
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A check-slider row (the automation state editor's number value) shows its slider only while
 * checked, and checking it reports the row id to the row's listener.
 */
@RunWith(RobolectricTestRunner::class)
class CheckSliderRowTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun checkingShowsTheSliderAndReportsTheRow() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val reported = mutableListOf<Pair<Int, Boolean>>()
        val adapter = ZenbefenListAdapter().apply {
            // Registered under 5, the same id the item below is built with, so the checkbox click
            // is reported here.
            setOnCheckedChangedListener(5) { id, checked -> reported += id to checked }
            updateItems(arrayOf(ListItem.SliderCheckListItem(5, title = "Brightness", min = 0.0, max = 100.0, value = 40.0)))
        }
        val holder = adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        val slider = holder.itemView.findViewById<Slider>(R.id.slider)!!
        assertEquals("Brightness", holder.itemView.findViewById<TextView>(R.id.text)!!.text.toString())
        // The item does not set isChecked, and its row's slider must start hidden.
        assertEquals(View.GONE, slider.visibility)

        holder.itemView.findViewById<View>(R.id.checkbox)!!.performClick()

        assertEquals(listOf(5 to true), reported)
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(40f, slider.value)
    }

    @Test
    fun aValueWhoseMinEqualsItsMaxBelowZeroDraws() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val adapter = ZenbefenListAdapter().apply {
            updateItems(arrayOf(ListItem.SliderCheckListItem(5, title = "Offset", min = -5.0, max = -5.0, step = 1.0, value = -5.0, isChecked = true)))
        }
        val holder = adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        val row = holder.itemView
        // Exactly 480 px wide with unbounded height, so the row takes its natural height.
        // createBitmap rejects a zero height, which is why the bitmap height is coerced to at
        // least 1.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        row.layout(0, 0, 480, row.measuredHeight)
        row.draw(Canvas(Bitmap.createBitmap(480, row.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))

        assertEquals(-5f, row.findViewById<Slider>(R.id.slider)!!.value)
    }
}
