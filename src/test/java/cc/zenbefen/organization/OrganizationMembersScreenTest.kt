/*
 * Drives the members list fragment inside a bare activity whose view-model factory is replaced
 * after setup(), so the fragment gets an OrganizationUserListViewModel wired to the link's account
 * and events. The test signs in and invites a member through a server action. It waits until the
 * server's store holds that user, then finds the list's RecyclerView and waits for the member's
 * row. Dismissing the row raises a confirmation dialog, and its positive button must remove the
 * user from the store and then the row from the list. The fragment is added only after the factory
 * is set, so any view model it obtains through the host's default factory comes from the test's
 * factory.
 */
package cc.zenbefen.organization

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.settings.fragment.OrganizationUserListFragment
import app.test.AppStartup
import app.test.SignIn
import app.util.ZenbefenListAdapter
import app.viewmodel.ActionViewModel
import cc.zenbefen.client.protocol.action.organization.InviteUserAction
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.organization.viewmodel.OrganizationUserListViewModel
import com.zenbefen.android.R
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The organization's members tab against the cloud server stand-in, hosted as the organization
 * screen hosts it: the list shows the members the server has, and a member swiped away and
 * confirmed in the dialog is removed on the server and leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class OrganizationMembersScreenTest {

    /**
     * One link per test instance, released by close() after each test.
     */
    private val link = ServerLink()

    class Host : AppCompatActivity() {
        // Reassignable after setup(), because defaultViewModelProviderFactory reads this field on
        // every lookup instead of keeping the factory present at creation.
        var factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so views inflated afterwards resolve the app
            // theme's attributes.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = factory
    }

    @Before
    fun start() {
        // Runs before each test so the app's startup has happened before any sign-in or activity
        // is built.
        AppStartup.run()
    }

    @After
    fun close() {
        link.close()
    }

    @Test
    fun aSwipedAwayMemberIsRemovedOnTheServer() {
        SignIn.from(link)
        // The invite is addressed to the signed-in user's organization. The next line holds the
        // test until the store actually has the user, so the list is built only after the member
        // exists on the server.
        link.events.onServerAction(InviteUserAction("ann@example.com", "Ann Member", 3, link.user.orgId()))
        link.until { link.server.store().user("ann@example.com") != null }

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                // Only this class gets the link's account and events. Every other requested class
                // receives a plain ActionViewModel.
                OrganizationUserListViewModel::class.java ->
                    OrganizationUserListViewModel(SavedStateHandle(), link.account, link.events)
                else -> ActionViewModel()
            } as T
        }
        // commitNow attaches the fragment synchronously, so its views exist for the search on the
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, OrganizationUserListFragment()).commitNow()
        val list = find(host.window.decorView) { v -> v is RecyclerView } as RecyclerView
        link.until { rowIndex(list, "Ann Member") >= 0 }

        (list.adapter as ZenbefenListAdapter).dismissItem(rowIndex(list, "Ann Member"))
        // Dismissing a row only asks for confirmation; nothing is removed until the dialog's
        // positive button is clicked.
        link.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The removal on the server is checked first, and the row's absence from the list only
        // after that.
        link.until { link.server.store().user("ann@example.com") == null }
        link.until { rowIndex(list, "Ann Member") < 0 }
    }

    /**
     * Returns -1 when no title-subtitle item carries the title, so it serves both to wait for the
     * row and to wait for its removal. It reads the adapter's items rather than the drawn views,
     * so off-screen rows count too.
     */
    private fun rowIndex(list: RecyclerView, title: String): Int =
        (list.adapter as ZenbefenListAdapter).items.indexOfFirst { it is app.listitem.ListItem.TitleSubtitleStateListItem && it.title?.toString() == title }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        // Depth-first: the view itself is tested before its children, and the first match in child
        // order wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
