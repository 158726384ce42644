package cc.zenbefen.provisioning

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.ListPickerDialog
import app.setup.ui.QuickStartFragment
import cc.zenbefen.model.core.device.BoardType
import cc.zenbefen.shell.viewmodel.QuickStartViewModel
import com.zenbefen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The quick start's board picker: the shared list picker lists the board types, and the row the
 * user taps becomes the board the device is created for, shown on the form.
 */
@RunWith(RobolectricTestRunner::class)
class QuickStartPickerTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun initEmojiCompat() {
        // The app gets EmojiCompat from androidx.startup; with no emoji font here it loads nothing.
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
    }

    @Test
    fun theBoardTappedInThePickerIsTheBoardToCreate() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val form = QuickStartFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()

        form.requireView().findViewById<View>(R.id.picker_start)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = form.childFragmentManager.findFragmentByTag("boards") as ListPickerDialog
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // the picker is a screen over the form, its list the screen's width (its window wrapped a 40 px column)
        assertTrue(list.width > host.window.decorView.width / 2)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { hasText(it, "ESP8266") }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BoardType.ESP8266, ViewModelProvider(host)[QuickStartViewModel::class.java].boardType.value)
        assertNull(form.childFragmentManager.findFragmentByTag("boards"))
        assertEquals(true, hasText(form.requireView().findViewById<View>(R.id.picker_start)!!, "ESP8266"))
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
