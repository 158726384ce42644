package cc.zenbefen.organization

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.organization.SwitchOrganizationContract
import app.test.SignIn
import app.test.AppStartup.until
import cc.zenbefen.model.additional.User
import cc.zenbefen.organization.activity.SwitchOrganizationActivity
import cc.zenbefen.service.ZenbefenService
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

/**
 * The organization switcher, launched directly under the real App with the session service signed
 * in to the cloud server stand-in (the launcher that opens it still waits for its DI modules): it
 * lists the organizations under the user's own from the server, and a tap on one closes the screen
 * with that organization's id, as SwitchOrganizationContract hands it to the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchOrganizationScreenTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private val branch: Int = synchronized(server.store()) {
        val user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL))
        server.store().addChildOrganization(user.orgId(), "Branch office", "BUSINESS").get("id").asInt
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
    fun aPickedOrganizationComesBackToTheLauncher() {
        service = SignIn.run(Seed.DEMO_EMAIL, PASSWORD)

        val activity: Activity = Robolectric.buildActivity(SwitchOrganizationActivity::class.java).setup().get()
        var row: View? = null
        val hierarchy = androidx.lifecycle.ViewModelProvider(activity as androidx.activity.ComponentActivity)[
            cc.zenbefen.organization.viewmodel.OrganizationHierarchyViewModel::class.java]
        until({ "hierarchy " + hierarchy.hierarchyState.value?.javaClass?.simpleName + ", lists " + lists(activity.window.decorView) }) {
            val list = find(activity.window.decorView) { it is RecyclerView } as RecyclerView?
            row = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { r -> hasText(r, "Branch office") } }
            row != null
        }
        row!!.performClick()
        until { activity.isFinishing }

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(branch, SwitchOrganizationContract().parseResult(result.resultCode, result.resultIntent))
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    /** Runs the main looper (its clock moving on) until the condition holds, for at most thirty seconds. */
    private fun lists(view: View): List<String> = when {
        view is RecyclerView -> listOf(view.javaClass.simpleName + "(" + view.childCount + "/" + view.adapter?.itemCount + ")")
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }


    private companion object {
        const val PASSWORD = "secret"
    }
}
