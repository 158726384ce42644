/*
 * Binds a range row holding min 0, max 100 and default 50 outside any list, with a listener
 * registered under the item's id 7, then types 150 into the first number input. Since 150 exceeds
 * the maximum of 100, the error text must turn visible. The last report must read (150, 100, 50),
 * and the adapter's item must now hold 150 as its minimum.
 */
package app.list.holder

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listitem.ListItem
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.test.AppStartup
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The data stream editor's range row: a minimum typed above the maximum shows the range error,
 * and every edit reports min, max and default together and lands in the row's item.
 */
@RunWith(RobolectricTestRunner::class)
class MinMaxDefaultRowTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun minAboveMaxShowsTheErrorAndEveryEditIsReported() {
        // The app's startup sets up EmojiCompat, which the number inputs need.
        AppStartup.run()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val reported = mutableListOf<MinMaxDefaultValueListItemDTO>()
        val adapter = ZenbefenListAdapter().apply {
            setOnMinMaxChangedListener(7) { _, value -> reported += value }
            updateItems(arrayOf(ListItem.MinMaxNumberDefaultValueInputListItem(7,
                data = MinMaxDefaultValueListItemDTO(0.0, 100.0, 50.0))))
        }
        val holder = adapter.onCreateViewHolder(FrameLayout(host), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        // The test treats this view as the range error. It must start hidden, since 0..100 is a
        // valid range.
        val error = holder.itemView.findViewById<TextView>(R.id.three_number_input_title)!!
        assertEquals(View.GONE, error.visibility)

        holder.itemView.findViewById<ZenbefenNumberInputLayout>(R.id.first_input_layout)!!
            .editText.setText("150")

        assertEquals(View.VISIBLE, error.visibility)
        // Only the last report is checked, which is the state after the whole text has been
        // entered.
        assertEquals(MinMaxDefaultValueListItemDTO(150.0, 100.0, 50.0), reported.last())
        assertEquals(150.0, (adapter.items[0] as ListItem.MinMaxNumberDefaultValueInputListItem).data.min)
    }
}
