/*
 * Each test builds its own ServerLink and stores it in the nullable field so the @After method can
 * close it even when the test fails part way. The sign-in, sign-up and password-reset tests build
 * it with false, and the others use the no-argument constructor. Every test starts a job on a view
 * model, then polls a condition with link.until, either on the view model's state or on the
 * server's stored data through link.server.store() and link.user. Some tests instead wait with
 * link.await for a response that has a given action id, and link.await returns that response.
 */
package cc.zenbefen.login

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.auth.InviteParams
import app.auth.SignInState
import app.auth.SignUpState
import app.filter.ListFilterFactory
import app.signup.SignUpFieldRules
import app.ui.fragments.OrganizationItemsFactory
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.login.viewmodel.SignInViewModel
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.login.viewmodel.PasswordResetViewModel
import app.auth.AuthState
import app.model.profile.ProfileState
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.organization.viewmodel.OrganizationHierarchyViewModel
import cc.zenbefen.organization.viewmodel.OrganizationInfoViewModel
import app.action2.AvailableOrganizationHierarchyState
import app.action2.OrganizationState2
import cc.zenbefen.client.protocol.action.user.SetOrganizationAction
import cc.zenbefen.profile.viewmodel.ProfileViewModel
import cc.zenbefen.settings.viewmodel.SettingsViewModel
import cc.zenbefen.model.additional.DeveloperMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Seed

/**
 * The account jobs through their view models against the cloud server stand-in: sign in (a wrong
 * password shows the error, repeated ones lock), sign up as a client through the mailed link, the
 * profile's name and the organization's name changed on the server, the organization switched to
 * one picked from the hierarchy, the password reset by mail and token, changed, and the account
 * deleted, and the notification settings saved.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * The field is null until a test assigns it, and the safe call in close() keeps teardown from
     * throwing when a test failed before the assignment.
     */
    private var link: ServerLink? = null

    @After
    fun close() {
        link?.close()
    }

    @Test
    fun signsInAfterAWrongPassword() {
        // also stores the new link in the field before the local val, which shadows the field, is
        // used.
        val link = ServerLink(false).also { link = it }
        val signIn = SignInViewModel(SavedStateHandle(), link.events)

        signIn.signIn(Seed.DEMO_EMAIL, "wrong")
        // The first attempt must end in SignInError before the right password is tried, so the
        // retry starts from an error state.
        link.until { signIn.state.value is SignInState.SignInError }
        link.settle(500)

        signIn.signIn(Seed.DEMO_EMAIL, ServerLink.PASSWORD)
        link.until { signIn.state.value == SignInState.SignInSuccess }
    }

    @Test
    fun repeatedWrongPasswordsLockSignIn() {
        val link = ServerLink(false).also { link = it }
        val signIn = SignInViewModel(SavedStateHandle(), link.events)
        // attempt runs from 0 to 4, so each round waits for the attempt+1th response (1 to 5)
        // before sending the next request. No two requests are in flight at once, and exactly five
        // replies arrive.
        repeat(5) { attempt ->
            signIn.signIn(Seed.DEMO_EMAIL, "wrong")
            link.until { link.responses.size == attempt + 1 }
            link.settle(500)
        }
        // This is read without waiting, so the fifth reply must already have set the lockout
        // state.
        assertTrue(signIn.state.value is SignInState.TooManyFailures)
    }

    @Test
    fun signsUpAsAClientThroughTheMailedLink() {
        val link = ServerLink(false).also { link = it }
        link.account.appSettings = AppSettings()
        // ServerData points the sign-up at the running server's host. The empty object works only
        // because every ListFilterFactory member has a default.
        val signUp = SignUpViewModel(SavedStateHandle(), link.account,
            ServerData(host = link.server.host(), appId = "test-app", dispatcherMail = null), link.events, null,
            object : ListFilterFactory {})

        signUp.saveCredentials(InviteParams.EmailInvite.EmailUserInvite("new@example.com"))
        link.until { signUp.state.value is SignUpState.InboxAwaiting }

        // The invited user is read from the server's store to build the same link the mail would
        // carry.
        val invited = link.server.store().user("new@example.com")
        signUp.handleDeepLink(Uri.parse(invited.signUpLink(link.server.host())))
        // This is asserted right after handleDeepLink, so handling the link must change the state
        // without a server round trip.
        assertTrue(signUp.state.value is SignUpState.SignUpPasswordSetUp)
        signUp.setPassword("first-pass")
        link.until { signUp.state.value == SignUpState.SignUpSuccess }
    }

    @Test
    fun changesTheProfileName() {
        val link = ServerLink().also { link = it }
        val profile = ProfileViewModel(SavedStateHandle(), link.account, DeveloperMode.SUPER_ADMIN, link.events,
            object : SignUpFieldRules {})

        profile.setName("Ada Lovelace")
        profile.saveIfChanged()
        // The check is on the server's account data, not the view model, so it proves the save
        // reached the server. A missing name gives null and keeps waiting.
        link.until { link.user.account.get("name")?.asString == "Ada Lovelace" }
    }

    @Test
    fun savedProfileEditIsReportedAsChanged() {
        val link = ServerLink().also { link = it }
        val profile = ProfileViewModel(SavedStateHandle(), link.account, DeveloperMode.SUPER_ADMIN, link.events,
            object : SignUpFieldRules {})

        profile.setName("Ada Lovelace")
        profile.saveIfChanged()
        // The same edit, but this time the view model's own state must report the data as changed
        // once it is saved.
        link.until { profile.state.value is ProfileState.ProfileDataState.Changed }
    }

    @Test
    fun showsTheFetchedOrganizationWhenNoneIsCached() {
        val link = ServerLink().also { link = it }
        // With no cached organization and no fetchOrganization call, the view model must fetch the
        // organization by itself after it is built.
        link.account.organization = null
        val info = OrganizationInfoViewModel(SavedStateHandle(), link.account, link.events,
            object : OrganizationItemsFactory {})

        link.until { info.getState().value is OrganizationState2.Available }
    }

    @Test
    fun changesTheOrganizationName() {
        val link = ServerLink().also { link = it }
        val info = OrganizationInfoViewModel(SavedStateHandle(), link.account, link.events,
            object : OrganizationItemsFactory {})
        info.fetchOrganization()
        link.until { info.getOrganization() != null }

        info.updateName("Lovelace Labs")
        info.saveOrganization()
        // actionId is a Short, so the literal is converted before comparing. Only a successful
        // response with that id ends the wait.
        link.await { it.actionId == 139.toShort() && it.isSuccess }

        // A second view model makes its own fetch, so the new name has to come back from the
        // server.
        val again = OrganizationInfoViewModel(SavedStateHandle(), link.account, link.events,
            object : OrganizationItemsFactory {})
        again.fetchOrganization()
        link.until { again.getOrganization()?.name == "Lovelace Labs" }
    }

    @Test
    fun switchesToAnOrganizationOfTheHierarchy() {
        val link = ServerLink().also { link = it }
        // The child organization is added directly in the server's store under the user's
        // organization, and its id is kept from the returned JSON for the check below.
        val branch = link.server.store().addChildOrganization(link.user.orgId(), "Branch office", "BUSINESS").get("id").asInt
        val hierarchy = OrganizationHierarchyViewModel(SavedStateHandle(), link.account, link.events)
        val info = OrganizationInfoViewModel(SavedStateHandle(), link.account, link.events,
            object : OrganizationItemsFactory {})

        hierarchy.requestHierarchy()
        link.until { hierarchy.hierarchyState.value is AvailableOrganizationHierarchyState }
        val tree = (hierarchy.hierarchyState.value as AvailableOrganizationHierarchyState).hierarchy
        // children is nullable: a null list maps to null and fails against the one-name list.
        assertEquals(listOf("Branch office"), tree.children?.map { it.name })

        // What the launcher does with the organization picked on the hierarchy screen
        link.events.onServerAction(SetOrganizationAction(tree.children!!.first().id))
        // info was built before the switch, so it must pick up the new organization from the
        // session rather than from a fetch of its own.
        link.until { info.getOrganization()?.id == branch }
        assertEquals("Branch office", info.getOrganization()?.name)
    }

    @Test
    fun resetsThePasswordByMailThenByTheLinksToken() {
        val link = ServerLink(false).also { link = it }
        val reset = PasswordResetViewModel(SavedStateHandle(), link.events)

        reset.sendResetEmail(Seed.DEMO_EMAIL)
        link.until { reset.state.value is AuthState.EmailValidationSuccess }
        // The link is built by hand with the token the server holds for the user. The email goes
        // into the query unencoded.
        reset.onDeepLink(Uri.parse("https://localhost/reset?email=${Seed.DEMO_EMAIL}&token=${link.user.resetToken()}"))
        link.until { reset.state.value is AuthState.PasswordEnter }
        val entered = reset.state.value as AuthState.PasswordEnter
        // The email and token come from the PasswordEnter state, so the test relies on what the
        // view model parsed from the link.
        reset.submitNewPassword(entered.email, entered.token, "brand-new")
        link.until { reset.state.value is AuthState.PasswordValidationSuccess }

        // Signing in with the new password shows the server stored it.
        val signIn = SignInViewModel(SavedStateHandle(), link.events)
        signIn.signIn(Seed.DEMO_EMAIL, "brand-new")
        link.until { signIn.state.value == SignInState.SignInSuccess }
    }

    @Test
    fun changesThePasswordThenDeletesTheAccount() {
        val link = ServerLink().also { link = it }
        val profile = ProfileViewModel(SavedStateHandle(), link.account, DeveloperMode.SUPER_ADMIN, link.events,
            object : SignUpFieldRules {})

        profile.changePassword("changed-pass")
        // The change must succeed before the deletion, because deleteAccount is given the new
        // password.
        link.await { it.actionId == 179.toShort() && it.isSuccess }
        profile.deleteAccount("changed-pass")
        link.until { profile.state.value == ProfileState.Empty }
        // After the deletion the store has no user for that email.
        assertEquals(null, link.server.store().user(Seed.DEMO_EMAIL))
    }

    @Test
    fun savesTheNotificationSettingsOnlyWhenChanged() {
        val link = ServerLink().also { link = it }
        val settings = SettingsViewModel(SavedStateHandle(), link.account, link.events)
        // Nothing has changed at the first save. The count check below expects this call to send
        // nothing, so only the second save produces a response with that id.
        settings.saveSettings()
        settings.setAutomationPushEnabled(false)
        settings.saveSettings()

        val saved = link.await { it.actionId == 10.toShort() }
        assertTrue(saved.isSuccess)
        assertEquals(1, link.responses.count { it.actionId == 10.toShort() })
        // The check is on the serialized settings text, so the flag must be written as true under
        // that exact key.
        assertTrue(link.user.profileSettings.toString().contains("\"isAutomationPushDisabled\":true"))
    }
}
