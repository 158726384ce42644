package app.inappmessage

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.inappmessage.display.InAppDisplay
import app.test.AppStartup
import cc.zenbefen.core.activity.ZenbefenActivity
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.Button
import com.google.firebase.inappmessaging.model.ModalMessage
import com.google.firebase.inappmessaging.model.Text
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
 * In-app messages as the shell's screen controller shows them: the display puts a modal message
 * up as a dialog on its activity and reports the click back to the messaging callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class InAppDisplayTest {

    /**
     * ZenbefenActivity hosts the dialog. The app theme is set before super.onCreate so the
     * dialog's views can inflate.
     */
    class Host : ZenbefenActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.zenbefen.android.R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Each callback appends one entry, with the dismiss type, action URL or error reason, in the
     * order the display calls it.
     */
    private class Recorder : FirebaseInAppMessagingDisplayCallbacks {
        val events = mutableListOf<String>()
        override fun impressionDetected() { events += "impression" }
        override fun messageDismissed(dismissType: InAppMessagingDismissType) { events += "dismissed $dismissType" }
        override fun messageClicked(action: Action) { events += "clicked ${action.actionUrl}" }
        override fun displayErrorEncountered(errorReason: InAppMessagingErrorReason) { events += "error $errorReason" }
    }

    private fun modal(): ModalMessage {
        val button = Button.builder().setText(Text.builder().setText("See plans").setHexColor("#000000").build()).setButtonHexColor("#ffffff").build()
        return ModalMessage(
            Text.builder().setText("New plans").setHexColor("#000000").build(),
            Text.builder().setText("Pick one").setHexColor("#000000").build(),
            null,
            Action.builder().setActionUrl("zenbefen://other").setButton(button).build(),
        )
    }

    @Before
    fun start() {
        AppStartup.run()
    }

    @Test
    fun showsAModalMessageAndReportsItsClick() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val display = InAppDisplay().also { it.setActivity(activity) }
        val callbacks = Recorder()

        display.displayMessage(modal(), callbacks)
        // Idling the main looper lets the dialog fragment be shown, and the impression is reported
        // by then.
        shadowOf(Looper.getMainLooper()).idle()

        // The display adds its dialog fragment under the tag "fiam_message".
        val fragment = activity.supportFragmentManager.findFragmentByTag("fiam_message") as OkDialog
        val dialog = fragment.dialog as AlertDialog
        // Only the impression is reported before any button is pressed.
        assertEquals(listOf("impression"), callbacks.events)
        // The positive button carries the message's action. Pressing it reports a click with the
        // action URL, and no separate dismissal entry follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("impression", "clicked zenbefen://other"), callbacks.events)
        // The dialog fragment has been removed once the click is handled.
        assertNull(activity.supportFragmentManager.findFragmentByTag("fiam_message"))
    }

    @Test
    fun dropsAMessageOnceTheActivityStateIsSaved() {
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val activity = controller.get()
        // Pausing, saving state and stopping leaves the activity where committing a fragment
        // transaction would throw.
        controller.pause().saveInstanceState(Bundle()).stop()
        val display = InAppDisplay().also { it.setActivity(activity) }
        val callbacks = Recorder()

        display.displayMessage(modal(), callbacks)

        // The display drops the message without any callback, not even an impression or an error.
        assertTrue(callbacks.events.isEmpty())
        // The callbacks are also not kept in the activity's cache under "fiam_callbacks".
        assertNull(activity.cache["fiam_callbacks"])
    }
}
