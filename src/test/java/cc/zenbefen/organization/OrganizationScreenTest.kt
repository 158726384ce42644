package cc.zenbefen.organization

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.test.AppStartup
import app.test.SignIn
import app.websocket.SignInData
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.organization.activity.OrganizationActivity
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.cloud.Seed

/**
 * The organization screen opened under the app's component for the signed-in account: its Info
 * tab lists the organization's name, and a partner organization's its contact (name and e-mail);
 * its description row opens a text input, whose description is saved on leaving.
 */
@RunWith(RobolectricTestRunner::class)
class OrganizationScreenTest {

    private val link = ServerLink(false)

    @Before
    fun start() {
        AppStartup.run()
    }

    @After
    fun close() {
        link.close()
    }

    @Test
    fun theInfoTabShowsTheOrganizationsName() {
        signIn()
        val name = (RuntimeEnvironment.getApplication() as BaseApplication).accountRepository.organization!!.name

        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup().get()
        link.until { rowTitles(screen.window.decorView).contains(name) }
    }

    @Test
    fun aPartnersInfoTabShowsItsContact() {
        val store = link.server.store()
        synchronized(store) {
            val org = store.addChildOrganization(link.user.homeOrgId(), "Acme", "CONTRACTOR")
            org.addProperty("contactName", "Ann Lee")
            org.addProperty("contactEmail", "ann@example.com")
            link.user.account.addProperty("orgId", org.get("id").asInt)
            store.appSettings.addProperty("collectOrgMetadata", true)
        }
        signIn()

        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup().get()
        link.until { rowTitles(screen.window.decorView).contains("Ann Lee ann@example.com") }
    }

    @Test
    fun theDescriptionIsTypedAsTextAndSaved() {
        signIn()
        val controller = Robolectric.buildActivity(OrganizationActivity::class.java).setup()
        val screen = controller.get()
        val title = screen.getString(com.zenbefen.android.R.string.meta_description_title)
        link.until { find(screen.window.decorView) { it.parent is RecyclerView && find(it) { t -> t is TextView && title == t.text.toString() } != null } != null }
        find(screen.window.decorView) { it.parent is RecyclerView && find(it) { t -> t is TextView && title == t.text.toString() } != null }!!.performClick()
        link.until { find(screen.window.decorView) { it is EditText && it.isShown } != null }
        val input = find(screen.window.decorView) { it is EditText && it.isShown } as EditText
        assertEquals(InputType.TYPE_CLASS_TEXT, input.inputType and InputType.TYPE_MASK_CLASS)
        input.setText("Our lab")
        find(screen.window.decorView) { it.id == app.resources.ViewIds.saveAction && it.isShown }!!.performClick()
        controller.pause()
        link.until { synchronized(link.server.store()) { link.server.store().organization(link.user.orgId()).get("description")?.asString == "Our lab" } }
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun signIn() {
        link.onSignIn(SignInData(Seed.DEMO_EMAIL, ServerLink.PASSWORD, null, null))
        link.await { it is LoginResponse }
        SignIn.from(link)
    }

    private fun rowTitles(view: View): List<String> {
        val lists = mutableListOf<RecyclerView>()
        collect(view, lists)
        return lists.mapNotNull { it.adapter as? ZenbefenListAdapter }
            .flatMap { adapter -> adapter.items.mapNotNull { (it as? ListItem.FullBlockListItem)?.title?.toString() } }
    }

    private fun collect(view: View, into: MutableList<RecyclerView>) {
        if (view is RecyclerView) into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
