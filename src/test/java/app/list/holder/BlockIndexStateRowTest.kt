/*
 * Binds two value-mapping rows through the adapter without a RecyclerView and reads the bound
 * views by id. The first item has a title, index and state, so its row must show them in the text,
 * leading-text and chip views, with the chip and subtitle visible. The second has only an
 * empty-title resource and a subtitle, so its row must show the platform's untitled string and
 * hide the subtitle.
 */
package app.list.holder

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The data stream editor lists the value mappings as indexed rows: title, number and state; a row
 * without a title shows its empty-title text and no subtitle.
 */
@RunWith(RobolectricTestRunner::class)
class BlockIndexStateRowTest {

    /**
     * Test activity that sets the app theme before super.onCreate, so the theme is in place before
     * any row inflates against it.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Asks the adapter for the view type at the position, creates a new holder under a detached
     * FrameLayout and binds it. Each call therefore gives a new row view bound to that one item.
     */
    private fun bound(adapter: ZenbefenListAdapter, host: Host, position: Int): View {
        val holder = adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    /**
     * The !! fails the test at the lookup itself when the bound row has no view with that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!

    @Test
    fun showsTheMappingAndTheEmptyTitle() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val adapter = ZenbefenListAdapter().apply {
            updateItems(arrayOf(
                ListItem.BlockIndexStateListItem(-1, title = "Open", state = "1", index = 2, subtitle = "Door"),
                ListItem.BlockIndexStateListItem(-2, forceErrorWhenEmpty = true,
                    emptyTitleResId = android.R.string.untitled, subtitle = "Door")
            ))
        }

        val mapped = bound(adapter, host, 0)
        assertEquals("Open", mapped.text(R.id.text).text.toString())
        assertEquals("2", mapped.text(R.id.leading_text).text.toString())
        assertEquals("1", mapped.text(R.id.chip).text.toString())
        assertEquals(View.VISIBLE, mapped.text(R.id.chip).visibility)
        assertEquals(View.VISIBLE, mapped.text(R.id.secondary_text).visibility)

        // The second item sets no title, so the expected text is the string behind its
        // emptyTitleResId. Its subtitle must stay hidden even though the item sets one.
        val untitled = bound(adapter, host, 1)
        assertEquals(host.getString(android.R.string.untitled), untitled.text(R.id.text).text.toString())
        assertEquals(View.GONE, untitled.text(R.id.secondary_text).visibility)
    }
}
