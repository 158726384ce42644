package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.test.AppStartup
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.TextMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import com.google.gson.JsonParser
import com.zenbefen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A device's text meta field edited in its editor and saved: the editor hands the validated field
 * to the screen that hosts it, which sends it to the cloud server stand-in as the device info
 * screen does (EditDeviceMetaFieldAction); the server then holds the new value.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceMetaFieldEditTest {

    private val link = ServerLink()

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /** Hosts one editor and sends each change it reports for the device. */
    class EditorHost : Fragment(), MetaFieldFragment.MetaFieldEditListener {
        var send: (MetaField) -> Unit = {}

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onMetaFieldChanged(metaField: MetaField) = send(metaField)

        override fun onMetaFieldError(metaField: MetaField, message: String) {}
    }

    @Before
    fun start() {
        AppStartup.run()
    }

    @After
    fun close() {
        link.close()
    }

    @Test
    fun anEditedTextFieldIsSavedOnTheServer() {
        val store = link.server.store()
        val deviceId = synchronized(store) {
            val device = store.devices(link.user).first()
            device.add("metaFields", JsonParser.parseString("""[{"id":7,"type":"Text","name":"Room","value":"Kitchen"}]"""))
            device.get("id").asInt
        }
        val field = TextMetaField(7).apply { name = "Room"; value = "Kitchen" }

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val host = EditorHost()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.send = { link.events.onServerAction(EditDeviceMetaFieldAction(deviceId, it)) }
        val editor = TextMetaFieldFragment().apply { arguments = MetaFieldFragment.createArguments(field, deviceId, true) }
        host.childFragmentManager.beginTransaction().add(host.requireView().id, editor).commitNow()

        val input = host.requireView().findViewById<ZenbefenTextInputLayout>(R.id.form_text_meta_field_input)!!
        assertEquals("Kitchen", input.getText())
        // typed, as a user does (the layout's own setText leaves the listeners out)
        input.editText.setText("Hall")
        editor.validate()

        link.until {
            synchronized(store) {
                store.devices(link.user).first { it.get("id").asInt == deviceId }
                    .getAsJsonArray("metaFields")[0].asJsonObject.get("value")?.asString == "Hall"
            }
        }
    }
}
