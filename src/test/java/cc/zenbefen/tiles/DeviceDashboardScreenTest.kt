/*
 * Starts a local cloud server seeded with the demo account and signs the app in as that user. It
 * then launches the dashboard activity for the account's first device and waits until its
 * navigation fragment has opened a toolbar tab. That tab's id argument must equal the device's id.
 * The server is started for each test instance and closed after the activity is torn down.
 */
package cc.zenbefen.tiles

import android.content.Intent
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import app.test.AppStartup
import app.websocket.SignInData
import cc.zenbefen.model.additional.User
import cc.zenbefen.tiles.activity.TileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import standin.cloud.CloudServer
import standin.cloud.Seed
import ui.navigation.NavigationFragment
import ui.navigation.ToolbarFragment

/**
 * A signed-in user opens a device's dashboard: the screen hosts the device's tab navigation, which
 * opens the tile tab for that device.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceDashboardScreenTest {

    /**
     * Started on DEFAULT_PORT when the test instance is built, and closed in close().
     */
    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private var controller: ActivityController<TileActivity>? = null

    @After
    fun close() {
        // The null-safe calls cover a test that failed before the activity was built. The activity
        // is torn down before the server closes.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun opensTheTileTabOfTheDevice() {
        // Seeds the demo data while holding the store's lock, the same lock the other tests take
        // when they read the store.
        val user = synchronized(server.store()) { Seed.demo(server.store(), null) }
        // first() throws if the seed made no device for the user.
        val plug = server.store().devices(user).first().get("id").asInt
        val service = AppStartup.run {
            // The credentials and the logged-in flag are saved during startup. The hash is built
            // from the same password that the sign-in below sends.
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL))
            AppPreferences.setUserLogged(true)
        }
        // Signs in with the plain password that matches the stored hash.
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, "secret", null, null))

        // the extras the app's intent provider puts for a device's dashboard
        val intent = Intent(RuntimeEnvironment.getApplication(), TileActivity::class.java)
            .putExtra("orgId", user.orgId())
            .putExtra("deviceId", plug)
        controller = Robolectric.buildActivity(TileActivity::class.java, intent).setup()
        val activity = controller!!.get()

        var tab: ToolbarFragment? = null
        // The fragments appear only later, so until polls for them. The first lambda builds the
        // message shown if the wait fails.
        AppStartup.until({ "fragments: " + activity.supportFragmentManager.fragments }) {
            val navigation = activity.supportFragmentManager.fragments.firstOrNull() as? NavigationFragment
            tab = navigation?.childFragmentManager?.fragments?.firstOrNull() as? ToolbarFragment
            tab != null
        }
        // The opened tab must belong to the device named in the intent's extras.
        assertEquals(plug, tab!!.requireArguments().getInt("id"))
        service.destroy()
    }
}
