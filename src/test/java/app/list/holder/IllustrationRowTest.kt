/*
 * Binds an illustration row for a collapsed item with a caption, measures it at 1080 px wide and
 * checks that the caption is constrained to start at the picture's end. The same holder is then
 * rebound to an item without a caption. The caption's GONE state therefore also shows that
 * rebinding does not keep the earlier text's visibility.
 */
package app.list.holder

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * An illustration row (the provisioning requirement screens' picture with its caption) shows its
 * caption, hides an empty one, and puts the caption beside the picture when collapsed.
 */
@RunWith(RobolectricTestRunner::class)
class IllustrationRowTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun captionShowsAndCollapsedRowPutsItBesideThePicture() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val parent = FrameLayout(host)
        val adapter = ZenbefenListAdapter()
        val collapsed = ListItem.IllustrationListItem(1, captionText = "Turn on Bluetooth", isExpanded = false)
        adapter.updateItems(arrayOf(collapsed, ListItem.IllustrationListItem(2)))

        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        val caption = holder.itemView.findViewById<TextView>(R.id.text)!!
        assertEquals("Turn on Bluetooth", caption.text.toString())
        // The row is measured before the constraint is read, with an exact width and unbounded
        // height, as a vertical list would give it.
        holder.itemView.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val params = caption.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(R.id.image, params.startToEnd)

        // Item 2 has only its id, so its caption is empty and must be hidden on the reused holder.
        adapter.onBindViewHolder(holder, 1)
        assertTrue(caption.visibility == View.GONE)
    }
}
