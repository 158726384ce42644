/*
 * Runs the sign-in flow in one container and swaps the shown page as the view model's state
 * changes: the sign-in form, a lockout page or an update page. Credentials can come from launch
 * extras or from the password-reset launcher, and both paths pass them to restoreCredentials.
 * Actions from the fragments arrive through SignInCallbacks and go to the view model or the
 * launcher. An error state adds the form if it is missing and then shows a dialog.
 */
package cc.zenbefen.login.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.auth.SignInState
import app.databinding.FragmentContainerSecondaryBinding
import app.dialogs.MessageDialogFragment
import app.inappupdate.InAppUpdateFragment
import app.resources.ViewIds
import app.resources5.ResourceIds
import app.util2.DeviceUtils
import cc.zenbefen.login.viewmodel.SignInViewModel
import login.launcher.PasswordResetLauncher
import ui.login.SignInCallbacks
import ui.login.SignInFragment
import ui.login.SignInLockoutFragment

class SignInActivity : SignInActivityBase(), SignInCallbacks {

    private val signInViewModel by viewModels<SignInViewModel>()
    /**
     * The launcher is set up and registered while the activity is being built, before onCreate
     * runs. Its callback passes the returned login and password back to the view model.
     */
    private val signInHelper = PasswordResetLauncher { login, password ->
        signInViewModel.restoreCredentials(login, password)
    }.also {
        it.registerLauncher(this)
    }

    /**
     * The message is picked in this order: resource id, then raw message, then the generic text.
     * For example, a null errorResId with errorMessage "x" shows "x".
     */
    private fun showErrorDialog(errorMessage: String?, errorResId: Int?, errorCode: Short?) {
        DeviceUtils.hideKeyboard(this)
        // Error code 20 gets its own title and an extra button
        if (errorCode == 20.toShort()) {
            MessageDialogFragment.newInstance(
                title = getString(ResourceIds.errorCode20Title),
                message = errorResId?.let { getString(it) } ?: errorMessage ?: getString(ResourceIds.genericErrorMessage),
                action = getString(ResourceIds.errorCode20Action)
            )
        } else {
            MessageDialogFragment.newInstance(
                title = getString(ResourceIds.errorTitle),
                message = errorResId?.let { getString(it) } ?: errorMessage ?: getString(ResourceIds.genericErrorMessage)
            )
        }.show(supportFragmentManager, "Error")
    }

    private fun addSignInFragment() {
        // The tag lookup stops repeated states from stacking a second sign-in form. An existing
        // form is left in place.
        supportFragmentManager.findFragmentByTag("SignIn")
            ?: supportFragmentManager.beginTransaction()
                .add(ViewIds.container, SignInFragment(), "SignIn")
                .commit()
    }

    override fun onLoginRequested(email: String, password: String) {
        signInViewModel.signIn(email, password)
    }

    override fun onPasswordResetRequested(email: String?) {
        signInHelper.launch(email)
    }

    override fun onContactSupport() {
        intentProvider.createHelpIntent(this)?.let { startActivity(it) }
    }

    override fun retry() {
        // The lockout page goes; the view model puts it back while the lockout still runs.
        supportFragmentManager.findFragmentByTag("TooManyFailures")?.let {
            // commitNow removes the page at once, so a later TooManyFailures state does not find
            // the old tag and can add a fresh lockout page.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        signInViewModel.checkLockout()
    }

    override fun onSignInSuccess() {
        // Result code 2 goes back to whoever launched this activity before it closes.
        setResult(2)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(FragmentContainerSecondaryBinding.inflate(layoutInflater).root)

        // The password extra is read only when a login extra is present, and it may be null.
        intent?.getStringExtra("login")?.let { login ->
            signInViewModel.restoreCredentials(login, intent?.getStringExtra("password"))
        }

        signInViewModel.state.observe(this) { state ->
            when (state) {
                is SignInState.TooManyFailures -> {
                    // Each page is guarded by its own tag, so repeated emissions of a state add no
                    // duplicates. The lockout page receives the restart timestamp.
                    supportFragmentManager.findFragmentByTag("TooManyFailures")
                        ?: supportFragmentManager.beginTransaction()
                        .add(ViewIds.container, SignInLockoutFragment.newInstance(state.restartTs), "TooManyFailures")
                        .commit()
                }

                is SignInState.SignInError -> {
                    addSignInFragment()
                    showErrorDialog(state.errorMessage, state.errorResId, state.errorCode)
                }

                is SignInState.OutdatedApp -> {
                    supportFragmentManager.findFragmentByTag("OutdatedApp")
                        ?: supportFragmentManager.beginTransaction()
                        .add(ViewIds.container, InAppUpdateFragment.newInstance(), "OutdatedApp")
                        .commit()
                }

                is SignInState.SignInSuccess -> {
                    // This branch only starts the authenticated intent when one is provided.
                    // Setting the result and finishing happen in onSignInSuccess.
                    intentProvider.createAuthenticatedIntent(baseContext)?.let { intent ->
                        startActivity(intent)
                    }
                }

                else -> addSignInFragment()
            }
        }
    }

    companion object
}
