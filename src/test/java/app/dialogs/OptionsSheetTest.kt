/*
 * Checks the options sheet inside a test activity that implements its listener. Host records each
 * (tag, option id) pair it receives. The test shows the sheet with two options under the tag
 * "actions" and idles the main looper so the show transaction runs. It then inspects the title and
 * rows and taps one row.
 */
package app.dialogs

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.res3.ViewIds
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The options sheet shows its title and one row per option; a tapped row reports its option id
 * with the sheet's tag to the host activity, and the sheet closes.
 */
@RunWith(RobolectricTestRunner::class)
class OptionsSheetTest {

    class Host : AppCompatActivity(), OptionsSheet.OptionSelectedListener {
        /**
         * Kept in call order, so the assertion also proves exactly one selection arrived.
         */
        val selected = mutableListOf<Pair<String?, Int>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompatActivity needs an AppCompat theme set before super.onCreate for the sheet's
            // views to inflate.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onOptionSelected(fragmentTag: String?, optionId: Int) {
            selected += fragmentTag to optionId
        }
    }

    @Test
    fun tappedOptionIsReportedAndSheetCloses() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val options = arrayOf(
            OptionsSheet.Option.newBuilder(7).setTitle("Rename").build(),
            OptionsSheet.Option.newBuilder(9).setTitle("Delete").build()
        )
        OptionsSheet.newInstanceWithTitle("device actions", options).show(host.supportFragmentManager, "actions")
        // Idling runs the pending show transaction; until then findFragmentByTag would not find
        // the sheet.
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = host.supportFragmentManager.findFragmentByTag("actions") as OptionsSheet
        val root = sheet.requireView()
        // The title passed as "device actions" is shown as "Device Actions".
        assertEquals("Device Actions", root.findViewById<TextView>(ViewIds.title)!!.text.toString())
        val list = root.findViewById<RecyclerView>(ViewIds.recycler_view)!!
        // Measuring and laying out the list lets it create both option rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)

        // Row 1 is the Delete option, id 9. Idling again lets the selection and dismissal finish.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Pair<String?, Int>>("actions" to 9), host.selected)
        // After the tap the sheet is gone from the fragment manager.
        assertNull(host.supportFragmentManager.findFragmentByTag("actions"))
    }
}
