/*
 * Opens OrganizationActivity after a full sign-in through the link and checks what its lists and
 * tabs show. Row titles are read from the adapters' FullBlockListItem entries rather than from
 * drawn views. One test seeds a child organization with contact properties and points the account
 * at it before signing in. Others check that a selected tab survives recreate(), that the name
 * editor shows and hides the soft keyboard with the activity's lifecycle, and that the keyboard's
 * done action saves an edited name. openNameEditor chains these steps: sign-in, waiting for the
 * name row, clicking it and waiting for the editor fragment to be resumed.
 */
package cc.zenbefen.organization

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.organization2.OrganizationNameEditFragment
import app.test.AppStartup
import app.test.Views
import app.test.SignIn
import app.websocket.SignInData
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.organization.activity.OrganizationActivity
import com.google.android.material.tabs.TabLayout
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.cloud.Seed

/**
 * The organization screen opened under the app's component for the signed-in account: its Info
 * tab lists the organization's name, and a partner organization's its contact (name and e-mail).
 */
@RunWith(RobolectricTestRunner::class)
class OrganizationScreenTest {

    /**
     * Built with false, unlike the ServerLink() of the other screen tests here; every test signs
     * in itself through signIn().
     */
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
        // The expected name is read from the account repository after sign-in, so the test does
        // not depend on a fixed literal.
        val name = (RuntimeEnvironment.getApplication() as BaseApplication).accountRepository.organization!!.name

        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup().get()
        link.until { rowTitles(screen.window.decorView).contains(name) }
    }

    @Test
    fun aPartnersInfoTabShowsItsContact() {
        val store = link.server.store()
        // All store edits happen under the store's lock and before sign-in. They set the new
        // organization, the account's orgId and the collectOrgMetadata setting.
        synchronized(store) {
            val org = store.addChildOrganization(link.user.homeOrgId(), "Acme", "CONTRACTOR")
            org.addProperty("contactName", "Ann Lee")
            org.addProperty("contactEmail", "ann@example.com")
            link.user.account.addProperty("orgId", org.get("id").asInt)
            store.appSettings.addProperty("collectOrgMetadata", true)
        }
        signIn()

        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup().get()
        // The contact's name and e-mail are expected together in one row title, joined by a single
        // space.
        link.until { rowTitles(screen.window.decorView).contains("Ann Lee ann@example.com") }
    }

    @Test
    fun theChosenTabStaysHighlightedWhenTheTabsAreBuiltAgain() {
        signIn()
        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup()
        // A lambda rather than a value, so each call searches the current activity's views; after
        // recreate() the controller's get() returns the new instance.
        val tabs = { Views.find(screen.get().window.decorView) { it is TabLayout } as TabLayout? }
        // tabs() can be null or hold fewer tabs until the screen has built them, so both tabs must
        // exist before the second is selected.
        link.until { tabs()?.tabCount == 2 }
        tabs()!!.getTabAt(1)!!.select()

        screen.recreate()
        link.until { tabs()?.tabCount == 2 }
        // Checks the tab views' own selected state after the rebuild, for both the chosen tab and
        // the other one.
        assertTrue(tabs()!!.getTabAt(1)!!.view.isSelected)
        assertFalse(tabs()!!.getTabAt(0)!!.view.isSelected)
    }

    @Test
    fun theNameEditorShowsTheKeyboardInFrontAndHidesItOnLeaving() {
        val screen = openNameEditor()
        val keyboard = shadowOf(screen.get().getSystemService(InputMethodManager::class.java))
        assertTrue(keyboard.isSoftInputVisible)
        // pause() moves the activity to paused, and by then the keyboard must already be hidden.
        screen.pause()
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun theKeyboardsDoneActionSavesTheEditedName() {
        val screen = openNameEditor()
        val input = Views.find(screen.get().window.decorView) { it is EditText && it.isShown } as EditText
        input.setText("Acme Two")
        // The done action alone must save the name; no button is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        link.until { rowTitles(screen.get().window.decorView).contains("Acme Two") }
    }

    private fun openNameEditor(): ActivityController<OrganizationActivity> {
        signIn()
        val name = (RuntimeEnvironment.getApplication() as BaseApplication).accountRepository.organization!!.name
        val screen = Robolectric.buildActivity(OrganizationActivity::class.java).setup()
        link.until { rowTitles(screen.get().window.decorView).contains(name) }
        // Clicks the list row, a direct child of a RecyclerView, that contains a TextView showing
        // the organization's name; contentEquals compares the CharSequence without converting it.
        Views.find(screen.get().window.decorView) { v -> v.parent is RecyclerView
            && Views.find(v) { it is TextView && name.contentEquals(it.text) } != null }!!.performClick()
        // Returns only once the editor fragment is resumed, so callers can rely on its views being
        // on screen.
        link.until { screen.get().supportFragmentManager.fragments.any { it is OrganizationNameEditFragment && it.isResumed } }
        return screen
    }

    private fun signIn() {
        // Signs in with the seeded demo account and waits for a LoginResponse among the link's
        // responses before running SignIn.from(link).
        link.onSignIn(SignInData(Seed.DEMO_EMAIL, ServerLink.PASSWORD, null, null))
        link.await { it is LoginResponse }
        SignIn.from(link)
    }

    private fun rowTitles(view: View): List<String> {
        val lists = mutableListOf<RecyclerView>()
        collect(view, lists)
        // Adapters of other types are skipped, as are items that are not FullBlockListItem or have
        // no title. The titles from all lists are merged into one list.
        return lists.mapNotNull { it.adapter as? ZenbefenListAdapter }
            .flatMap { adapter -> adapter.items.mapNotNull { (it as? ListItem.FullBlockListItem)?.title?.toString() } }
    }

    private fun collect(view: View, into: MutableList<RecyclerView>) {
        // A RecyclerView is itself a ViewGroup, so lists nested inside it are collected as well.
        if (view is RecyclerView) into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
