package cc.zenbefen.provisioning

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.emoji2.text.EmojiCompat
import androidx.startup.InitializationProvider
import app.prefs.UserPreferences
import app.websocket.SignInData
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.shell.activity.DeviceQuickStartActivity
import com.google.firebase.provider.FirebaseInitProvider
import com.zenbefen.android.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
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
 * Quick start, launched directly under the real App with the session service signed in to the
 * cloud server stand-in: creating with the preset board (ESP32 over Wi-Fi) makes that board's
 * device on the server.
 */
@RunWith(RobolectricTestRunner::class)
class QuickStartScreenTest {

    init {
        // the manifest's providers, which the process start runs: Firebase (the push token) and
        // androidx.startup (the server host, EmojiCompat)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zenbefen.android.firebaseinitprovider")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenbefen.android.androidx-startup")
        // with no emoji font here EmojiCompat loads nothing, as the theme kit's test sets it up
        EmojiCompat.init(object : EmojiCompat.Config({ it.onFailed(Throwable("no emoji font")) }) {})
    }

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private val user: Store.User = synchronized(server.store()) {
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL))
    }
    private val service: ServiceController<ZenbefenService> = Robolectric.buildService(ZenbefenService::class.java).create()

    @After
    fun stop() {
        service.destroy()
        server.close()
    }

    @Test
    fun theDeviceOfTheChosenBoardIsCreatedOnTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ZenbefenService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ZenbefenService::class.java), service.get().onBind(intent))
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        until { UserPreferences.getInstance().isLogged() }

        val activity: Activity = Robolectric.buildActivity(DeviceQuickStartActivity::class.java).setup().get()
        until { activity.findViewById<View>(R.id.button) != null }
        val create = activity.findViewById<View>(R.id.button)!!
        create.performClick()
        until { synchronized(server.store()) { server.store().devices(user).any { it.get("name").asString == "ESP32 device" } } }

        // the form stays on its progress state while the new device comes online
        until { !create.isEnabled }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) {
                return
            }
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private companion object {
        const val PASSWORD = "secret"
    }
}
