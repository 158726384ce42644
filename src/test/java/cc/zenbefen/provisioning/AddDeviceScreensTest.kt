package cc.zenbefen.provisioning

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.AppStartup.until
import app.test.SignIn
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.shell.activity.DeviceManualCreateActivity
import cc.zenbefen.shell.activity.DeviceQuickStartActivity
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import com.google.gson.JsonObject
import com.zenbefen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed
import standin.cloud.Store

/**
 * The add-device screens, launched directly under the real App after the process start
 * ([AppStartup]) with the session service signed in to the cloud server stand-in. Manual create: the user picks a template from the server's list,
 * names the device and creates it; the screen closes with the new device's id, and the device is
 * on the server. Quick start: creating with the preset board (ESP32 over Wi-Fi) makes that board's
 * device on the server.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceScreensTest {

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
    fun aDeviceMadeFromATemplateIsCreatedOnTheServer() {
        signIn()

        val screen = Robolectric.buildActivity(DeviceManualCreateActivity::class.java).setup()
        val activity: Activity = screen.get()
        var template: View? = null
        until {
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            template = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { row -> hasText(row, "Smart plug") } }
            template != null
        }
        template!!.performClick()
        until { activity.findViewById<View>(R.id.input_layout) != null }
        // typed, as the user types it
        activity.findViewById<ZenbefenTextInputLayout>(R.id.input_layout)!!.getEditText().setText("Hall plug")
        activity.findViewById<View>(R.id.button)!!.performClick()
        until { activity.isFinishing }

        val created: JsonObject = synchronized(server.store()) {
            server.store().devices(user).firstOrNull { it.get("name").asString == "Hall plug" }
        } ?: throw AssertionError("not on the server: " + synchronized(server.store()) { server.store().devices(user).map { it.get("name") } })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(created.get("id").asInt, shadowOf(activity).resultIntent.getIntExtra("deviceId", -1))
        assertEquals(Seed.PLUG_PRODUCT, created.get("productId").asInt)
    }

    @Test
    fun theDeviceOfTheChosenBoardIsCreatedOnTheServer() {
        signIn()

        val activity: Activity = Robolectric.buildActivity(DeviceQuickStartActivity::class.java).setup().get()
        until { activity.findViewById<View>(R.id.button) != null }
        val create = activity.findViewById<View>(R.id.button)!!
        create.performClick()
        until { synchronized(server.store()) { server.store().devices(user).any { it.get("name").asString == "ESP32 device" } } }
        // made with a product of its own, whose template is the device's dashboard
        val productId = synchronized(server.store()) { server.store().devices(user).first { it.get("name").asString == "ESP32 device" }.get("productId").asInt }
        assertEquals(true, productId != 0 && synchronized(server.store()) { server.store().templateOfProduct(productId) } != null)

        // the form stays on its progress state while the new device comes online
        until { !create.isEnabled }
    }

    /**
     * The process start binds the screens to the session service, which signs in as the sign-in
     * screen does; done once this run's app holds the login (the preferences' "logged" is a
     * process-wide singleton, still set by the test before).
     */
    private fun signIn() {
        service = SignIn.run(Seed.DEMO_EMAIL, PASSWORD)
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    private companion object {
        const val PASSWORD = "secret"
    }
}
