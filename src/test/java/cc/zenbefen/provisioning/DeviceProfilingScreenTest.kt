package cc.zenbefen.provisioning

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.contactfield.ContactMetaFieldFragment
import app.contactfield.TextMetaFieldFragment
import app.provisioning3.DeviceProfilingContract
import app.provisioning3.DeviceProfilingInput
import app.provisioning5.AddMoreDevicesFragment
import app.provisioning5.MetaFieldListReviewFragment
import app.provisioning5.ProfilingWizardFragment
import app.test.AppStartup
import app.test.AppStartup.until
import app.test.Views
import app.websocket.SignInData
import cc.zenbefen.model.additional.User
import cc.zenbefen.provisioning.activity.DeviceProfilingActivity
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import com.google.gson.JsonParser
import com.zenbefen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed
import standin.cloud.Store

/**
 * Profiling a new device as the provisioning and claim screens hand it on, signed in to the cloud
 * server stand-in: the wizard asks for the device's meta field, the typed value goes to the cloud,
 * and the review's done button closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceProfilingScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private val user: Store.User = synchronized(server.store()) {
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL))
    }
    private lateinit var service: ServiceController<ZenbefenService>

    @After
    fun stop() {
        if (::service.isInitialized) {
            service.destroy()
        }
        server.close()
    }

    @Test
    fun theWizardsValueIsStoredOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        val id = signedInWithGardenSensor("")

        val activity = Robolectric.buildActivity(DeviceProfilingActivity::class.java,
            DeviceProfilingContract().createIntent(app, DeviceProfilingInput(false, id))).setup().get()
        val wizard = shown<ProfilingWizardFragment>(activity)
        val editor = shown<TextMetaFieldFragment>(activity)
        // typed, as the user types it
        editor.requireView().findViewById<ZenbefenTextInputLayout>(R.id.form_text_meta_field_input)!!.editText.setText("Hall")
        click(wizard, "button")

        val review = shown<MetaFieldListReviewFragment>(activity)
        // the review's buttons say what they do: add another device, or finish
        val buttons = review.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(review) as ui.binding2.RecyclerListBinding
        assertEquals(listOf("Add another device", "Done"), listOf(buttons.primaryButton.text.toString(), buttons.secondaryButton.text.toString()))
        // "Done" stands in from the edges and lies within the window (it sat below it, edge to edge)
        val done = buttons.secondaryButton
        until { done.height > 0 }
        val at = IntArray(2).also(done::getLocationInWindow)
        assertTrue(at[0] > 0 && at[1] + done.height <= activity.window.decorView.height)
        click(review, "secondaryButton")
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        until {
            synchronized(server.store()) {
                server.store().devices(user).first { it.get("id").asInt == id }
                    .getAsJsonArray("metaFields")[0].asJsonObject.get("value")?.asString == "Hall"
            }
        }
    }

    @Test
    fun anotherDeviceIsAskedForInADialogWideEnoughForItsChoices() {
        val app = RuntimeEnvironment.getApplication()
        val id = signedInWithGardenSensor("Hall")

        // the dialog's second choice sets up another device with this one's settings (3), the first with new ones (2)
        for ((choice, result) in listOf(2 to 3, 1 to 2)) {
            val activity = Robolectric.buildActivity(DeviceProfilingActivity::class.java,
                DeviceProfilingContract().createIntent(app, DeviceProfilingInput(true, id))).setup().get()
            click(shown<MetaFieldListReviewFragment>(activity), "primaryButton")
            val dialog = shown<AddMoreDevicesFragment>(activity).requireDialog().window!!.decorView
            // a dialog's width, not a 64 px strip that its choices can't be read or tapped in
            until { dialog.width > 0 }
            assertTrue(dialog.width >= activity.window.decorView.width * 9 / 10)
            (Views.find(dialog) { it is RecyclerView } as RecyclerView).getChildAt(choice).performClick()
            until { activity.isFinishing }
            assertEquals(result, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun aContactsPhoneShowsTheFlagOfItsTypedCallingCode() {
        val id = signedInWithGardenSensor("", """{"id":8,"type":"Contact","name":"Owner","isPhoneEnabled":true,"includeInProvision":true}""")
        val activity = Robolectric.buildActivity(DeviceProfilingActivity::class.java,
            DeviceProfilingContract().createIntent(RuntimeEnvironment.getApplication(), DeviceProfilingInput(false, id))).setup().get()
        val phone = shown<ContactMetaFieldFragment>(activity).requireView().findViewById<ZenbefenPhoneNumberInputLayout>(R.id.contact_field_edit_phone)!!
        // the test's locale is the United States, calling code 1; typed, as the user types it
        phone.editText.setText("+1")
        val flag = phone.editText.compoundDrawablesRelative[0]
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", flag.javaClass.getMethod("getText").invoke(flag).toString())
    }

    /** Adds a device whose Room field holds [room] (or with [field]), then signs the demo user in; returns the device's id. */
    private fun signedInWithGardenSensor(room: String,
            field: String = """{"id":7,"type":"Text","name":"Room","value":"$room","includeInProvision":true}"""): Int {
        val id = synchronized(server.store()) {
            server.store().addDevice(user, "Garden sensor", 0, null).also {
                it.add("metaFields", JsonParser.parseString("[$field]"))
            }.get("id").asInt
        }
        service = AppStartup.run()
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        until { (RuntimeEnvironment.getApplication() as dc.BaseApplication).accountRepository.organization != null }
        return id
    }

    /** The screen's fragment of that class once it is shown (the wizard hosts its editors). */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        var found: T? = null
        until({ "shown: " + all(activity.supportFragmentManager.fragments).map { it.javaClass.simpleName } }) {
            found = all(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    private fun all(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** Clicks a button of the fragment's view binding, as the user taps it. */
    private fun click(fragment: Fragment, button: String) {
        val binding = fragment.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(fragment)!!
        (binding.javaClass.getField(button).get(binding) as View).performClick()
    }

    private companion object {
        const val PASSWORD = "secret"
    }
}
