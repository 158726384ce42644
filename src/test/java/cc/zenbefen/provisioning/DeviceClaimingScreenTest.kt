package cc.zenbefen.provisioning

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navigation.PermissionRationaleDialog
import app.provisioning.ui.ClaimFailureFragment
import app.provisioning.ui.ClaimingStartFragment
import app.provisioning.ui.ClaimingSuccessFragment
import app.provisioning.ui.DeviceClaimFragment
import app.provisioning3.DeviceClaimingContract
import app.test.AppStartup
import app.test.AppStartup.until
import app.websocket.SignInData
import cc.zenbefen.model.additional.User
import cc.zenbefen.provisioning.activity.DeviceClaimingActivity
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Claiming a device by the code on its label through the claim screen, signed in to the cloud
 * server stand-in: the typed code adds the device to the account, and the screen closes with the
 * claimed device's id.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceClaimingScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private val user: Store.User = synchronized(server.store()) {
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL)).also {
            server.store().addClaimCode("ZB-7Q4K", "Garden sensor", 0)
        }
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
    fun aTypedCodeAddsItsDeviceToTheAccount() {
        val activity = signedInClaiming()
        val start = shown<ClaimingStartFragment>(activity)
        // the help line's list shows whom to contact
        until { (binding(start).javaClass.getField("contactsList").get(binding(start)) as View).height > 0 }
        click(start, "secondaryButton")
        val entry = shown<DeviceClaimFragment>(activity)
        // the claim button refuses an empty code: off until a code is typed, off again once it is cleared
        val code = binding(entry).javaClass.getField("textInput").get(binding(entry)) as ZenbefenTextInputLayout
        val claim = binding(entry).javaClass.getField("button").get(binding(entry)) as android.widget.Button
        assertEquals("Claim the device", claim.text.toString())
        assertFalse(claim.isEnabled)
        code.getEditText().setText("ZB")
        code.getEditText().setText("")
        assertFalse(claim.isEnabled)
        // typed, as the user types it
        code.getEditText().setText("ZB-7Q4K")
        assertTrue(claim.isEnabled)
        click(entry, "button")

        click(shown<ClaimingSuccessFragment>(activity), "secondButton")
        until { activity.isFinishing }
        val claimed = synchronized(server.store()) { server.store().devices(user).first { it.get("name").asString == "Garden sensor" } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(claimed.get("id").asInt, shadowOf(activity).resultIntent.getIntExtra("deviceId", -1))
    }

    /** A code the server doesn't know: the failure screen says so under its illustration. */
    @Test
    fun anUnknownCodeShowsTheFailure() {
        val activity = signedInClaiming()
        click(shown<ClaimingStartFragment>(activity), "secondaryButton")
        val entry = shown<DeviceClaimFragment>(activity)
        (binding(entry).javaClass.getField("textInput").get(binding(entry)) as ZenbefenTextInputLayout).getEditText().setText("NOPE-1")
        click(entry, "button")
        val failure = binding(shown<ClaimFailureFragment>(activity))
        val title = failure.javaClass.getField("title").get(failure) as android.widget.TextView
        assertEquals("Claim code NOPE-1 not found.", title.text.toString())
        assertTrue(title.parent === failure.javaClass.getField("contentLayout").get(failure))
        // no "Close" of the provisioning message panel here
        assertTrue((failure.javaClass.getMethod("getRoot").invoke(failure) as View).findViewById<View>(com.zenbefen.android.R.id.contacts_button) == null)
    }

    /** The camera denied before: its explanation, allowed, asks the system for the camera. */
    @Test
    fun theCameraRationaleAllowedAsksForTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val activity = signedInClaiming()
        click(shown<ClaimingStartFragment>(activity), "primaryButton")
        shown<PermissionRationaleDialog>(activity).requireView()
            .findViewById<View>(com.zenbefen.android.R.id.allow_button)!!.performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    /** The demo user signed in, the claiming screen opened as the app opens it. */
    private fun signedInClaiming(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        service = AppStartup.run()
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        until { (app as dc.BaseApplication).accountRepository.organization != null }
        return Robolectric.buildActivity(DeviceClaimingActivity::class.java,
            DeviceClaimingContract().createIntent(app, null)).setup().get()
    }

    /** The screen's fragment of that class once it is shown. */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        var found: T? = null
        until({ "shown: " + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName } }) {
            found = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    private fun binding(fragment: Fragment): Any =
        fragment.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(fragment)!!

    /** Clicks a button of the fragment's view binding, as the user taps it. */
    private fun click(fragment: Fragment, button: String) {
        (binding(fragment).javaClass.getField(button).get(binding(fragment)) as View).performClick()
    }

    private companion object {
        const val PASSWORD = "secret"
    }
}
