package cc.zenbefen.organization

import android.os.Looper
import android.view.View
import app.resources.ViewIds
import app.test.SignIn
import app.test.AppStartup.until
import app.settings.fragment.UserInviteFragment
import cc.zenbefen.model.additional.User
import cc.zenbefen.organization.activity.SwitchOrganizationActivity
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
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
import java.time.Duration

/**
 * Inviting a member, with the session service signed in to the cloud server stand-in: the invite
 * screen (hosted by an activity of the app's component, as the organization screen that opens it
 * is still kept out) sends the typed e-mail and name with the default role, and the server then
 * has that user in the inviter's organization.
 */
@RunWith(RobolectricTestRunner::class)
class UserInviteScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private val orgId: Int = synchronized(server.store()) {
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL)).orgId()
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
    fun anInvitedMemberIsOnTheServer() {
        service = SignIn.run(Seed.DEMO_EMAIL, PASSWORD)

        val host = Robolectric.buildActivity(SwitchOrganizationActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, UserInviteFragment()).commitNow()
        // the form is ready once the server's roles came in and the role's permissions are listed
        until { texts(host.window.decorView).any { it == "Permissions" || it == "This role has no permissions" } }
        val inputs = mutableListOf<ZenbefenTextInputLayout>()
        collect(host.window.decorView, inputs)
        // typed, as a person types: into each field's text box
        editText(inputs[0]).setText("bob@example.com")
        editText(inputs[1]).setText("Bob Member")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.findViewById<View>(ViewIds.actionInvite)!!.performClick()

        val invite = androidx.lifecycle.ViewModelProvider(host)[cc.zenbefen.organization.viewmodel.UserInviteViewModel::class.java]
        until({ "invite " + invite.getInvite().value + ", inputs " + inputs.map { it.getText() } }) { server.store().user("bob@example.com") != null }
        assertEquals(orgId, server.store().user("bob@example.com")!!.orgId())
    }

    private fun editText(view: View): android.widget.EditText = when (view) {
        is android.widget.EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence()
            .mapNotNull { runCatching { editText(view.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(view: View, found: MutableList<ZenbefenTextInputLayout>) {
        if (view is ZenbefenTextInputLayout) {
            found += view
        } else if (view is android.view.ViewGroup) {
            (0 until view.childCount).forEach { collect(view.getChildAt(it), found) }
        }
    }


    private companion object {
        const val PASSWORD = "secret"
    }
}
