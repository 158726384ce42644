/*
 * Hosts profile fragments in a bare activity that forwards their listener callbacks to a
 * ProfileViewModel. The view model is built from the link's account and events, with
 * DeveloperMode.SUPER_ADMIN and default SignUpFieldRules. One test opens ProfileActivity after
 * putting the link's login into the account repository, then waits for the demo e-mail among the
 * list's row titles. The removal test changes the password through the view model, waits for the
 * server's success and saves a matching user in UserPreferences. It then shows
 * AccountRemovalFragment: a wrong password fails validation and keeps the button disabled, while
 * the right one enables it. Clicking the button must leave the view model's state Empty and the
 * user gone from the store.
 */
package cc.zenbefen.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.hilt.fragmentroot.AccountRemovalFragment
import app.hilt.fragmentroot.ProfileNameEditFragment
import app.model.profile.ProfileState
import app.prefs.UserPreferences
import app.resources.ViewIds
import app.signup.SignUpFieldRules
import app.test.AppStartup
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.User
import cc.zenbefen.profile.activity.ProfileActivity
import cc.zenbefen.profile.viewmodel.ProfileViewModel
import dc.BaseApplication
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout
import com.zenbefen.android.R
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import standin.cloud.Seed

/**
 * The profile's screens against the cloud server stand-in, hosted as ProfileActivity hosts them
 * (the host hands the screens' results to the profile's view model): the profile opens under the
 * app's component with the signed-in account, the list shows the account, and the account
 * removal takes only the account's own password (the name and password changes run from the
 * drawer's profile in cloud.zenbefen.AccountScreensTest).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    /**
     * One link per test instance, released by close() after each test.
     */
    private val link = ServerLink()

    class Host : AppCompatActivity(), ProfileNameEditFragment.OnProfileNameChangedListener,
        AccountRemovalFragment.OnProfileRemovalConfirmedListener {
        // Must be assigned before any fragment reports back; host() sets it right after setup().
        lateinit var viewModel: ProfileViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        // Forwards the entered name unchanged to the view model.
        override fun onProfileNameChanged(s: String) {
            viewModel.setName(s)
        }

        // Forwards the confirmed password unchanged to the view model's deleteAccount.
        override fun onProfileRemovalConfirmed(password: String) {
            viewModel.deleteAccount(password)
        }
    }

    @Before
    fun start() {
        AppStartup.run()
    }

    @After
    fun close() {
        link.close()
    }

    private fun host(): ActivityController<Host> {
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller.get()
        // The factory ignores modelClass and always builds a ProfileViewModel, so it is only ever
        // asked for that class.
        host.viewModel = ViewModelProvider(host, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ProfileViewModel(SavedStateHandle(),
                link.account, DeveloperMode.SUPER_ADMIN, link.events, object : SignUpFieldRules {}) as T
        })[ProfileViewModel::class.java]
        return controller
    }

    private fun show(host: Host, fragment: Fragment) {
        // commit() only schedules the transaction. executePendingTransactions runs it at once, so
        // the fragment's view exists when show returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null)
            .commit()
        host.supportFragmentManager.executePendingTransactions()
    }

    /** The titles of the profile list's rows. */
    private fun View.rowTitles(): List<String> =
        (findViewById<RecyclerView>(ViewIds.recyclerView)!!.adapter as ZenbefenListAdapter).items
            .mapNotNull { (it as? ListItem.FullBlockListItem)?.title?.toString() }

    @Test
    fun opensTheProfileOfTheSignedInAccount() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // Stores the login from the link's first LoginResponse before the activity is built, so
        // ProfileActivity starts with that account.
        app.accountRepository.set((link.responses.first { it is LoginResponse } as LoginResponse).loginDTO)

        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        link.until { profile.window.decorView.rowTitles().contains(Seed.DEMO_EMAIL) }
    }

    @Test
    fun removesTheAccountOnlyWithItsOwnPassword() {
        val host = host().get()
        // the password input takes eight characters at least: first changed, as the password
        // screen reports it, and stored as the service stores a changed password
        val password = "long-enough"
        host.viewModel.changePassword(password)
        // Holds the test until a successful response with this action id arrives, so the removal
        // that follows runs against the changed password.
        link.await { it.actionId == 179.toShort() && it.isSuccess }
        // Saves the demo user with the new password in the app's preferences, next to the server's
        // own change.
        UserPreferences.getInstance().saveUser(User.createUser(Seed.DEMO_EMAIL, password, true, link.server.host(), 0))
        val removal = AccountRemovalFragment()
        show(host, removal)
        val input = removal.requireView().findViewById<ZenbefenPasswordInputLayout>(ViewIds.passwordInput)!!
        val button = removal.requireView().findViewById<View>(ViewIds.actionButton)!!

        // typed, as a person types
        input.editText.setText("not-the-password")
        // validate() returns null when the input is accepted and an error otherwise, and the
        // button's enabled state follows that result.
        assertNotNull(input.validate())
        assertFalse(button.isEnabled)

        input.editText.setText(password)
        assertEquals(null, input.validate())
        assertTrue(button.isEnabled)
        button.performClick()
        // The view model reaching ProfileState.Empty marks the end of the removal, and only then
        // is the store checked for the user.
        link.until { host.viewModel.state.value == ProfileState.Empty }
        assertEquals(null, link.server.store().user(Seed.DEMO_EMAIL))
    }
}
