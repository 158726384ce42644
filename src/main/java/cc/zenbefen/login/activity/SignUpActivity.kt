/*
 * Runs a multi-step sign-up screen by observing the SignUpViewModel state and showing the matching
 * fragment or error dialog for each state. Fragments report user actions through
 * OrganizationCallbacks and the meta field listener, and these calls are passed straight to the
 * view model, which emits the next state. A fragment lifecycle callback works in the other
 * direction: when a fragment resumes, for example after a back press, it moves the view model back
 * to the state that fragment stands for. Deep links from the launch intent and from onNewIntent go
 * to the view model, and a SignUpSuccess state ends the activity.
 */
package cc.zenbefen.login.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.auth.InviteParams
import app.auth.SignUpState
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.model.core.organization.OrganizationType
import app.databinding.FragmentContainerTertiaryBinding
import app.dialogs.MessageDialogFragment
import app.forms.AbstractAppMetaFieldFragment
import app.resources.ViewIds
import app.meta.AppMetaField
import app.resources.StringIds
import signup.AppBarFragment
import signup.DefaultFragment
import signup.ErrorFragment
import signup.OrganizationCallbacks
import signup.SignUpFieldFragment
import signup.SignUpFragment
import signup.SignUpFragment2
import signup.SignUpFragment3
import signup.SignUpFragment4
import signup.SignUpHeaderFragment
import signup.SignUpStepsFragment
import signup.TitledFragment
import app.util2.DeviceUtils

/**
 * Acts as the single receiver for callbacks from the sign-up fragments, so every step reports to
 * one shared view model.
 */
class SignUpActivity:
    SignUpActivityBase(),
    OrganizationCallbacks,
    AbstractAppMetaFieldFragment.OnAppMetaFieldChangedListener {

    companion object

    /**
     * Scoped to this activity by viewModels, so the state survives configuration changes and the
     * observer in onCreate gets the current state again after recreation.
     */
    private val signUpViewModel by viewModels<SignUpViewModel>()

    /**
     * The authenticated intent may be null, in which case nothing is started; the activity is
     * finished either way so the sign-up flow is not left on the stack.
     */
    private fun startAuthenticatedAndFinish() {
        val intent = intentProvider.createAuthenticatedIntent(baseContext)
        if (intent != null) {
            startActivity(intent)
        }
        finish()
    }

    /**
     * Only the top back stack entry is checked, and only a "confirmation" entry (pushed in the
     * SigningUp state) is popped, so the error screen replaces the progress screen and is not
     * stacked on top of it.
     */
    private fun replaceWithErrorFragment(errorMessage: String?, @StringRes errorResId: Int) {
        supportFragmentManager.apply {
            if (backStackEntryCount > 0) {
                val backStackName = getBackStackEntryAt(backStackEntryCount - 1).name
                if ("confirmation" == backStackName) {
                    popBackStackImmediate()
                }
            }
        }

        DeviceUtils.hideKeyboard(this)

        val fragment = ErrorFragment.newInstance(errorMessage, errorResId)
        // A null tag takes the plain add or replace path in commitFragment, and the "error" back
        // stack name lets back return to the previous step.
        commitFragment(fragment, null, "error")
    }

    /**
     * Builds the dialog message from the resource id if there is one, then from the raw message,
     * then from the generic unknown-error string, so a dialog never shows an empty message.
     */
    private fun showErrorDialogFor(
        errorMessage: String?,
        @StringRes errorResId: Int?,
        errorCode: Short,
    ) {
        supportFragmentManager.apply {
            if (backStackEntryCount > 0) {
                val backStackName = getBackStackEntryAt(backStackEntryCount - 1).name
                if ("confirmation" == backStackName) {
                    popBackStackImmediate()
                }
            }
        }

        DeviceUtils.hideKeyboard(this)

        // Only code 20 gets the title with close wording and an explicit close action; every other
        // code, including 0, gets the default error title and no action text.
        if (errorCode == 20.toShort()) {
            MessageDialogFragment.newInstance(
                title = getString(StringIds.error_title_with_close),
                message = errorResId?.let { getString(it) }
                    ?: errorMessage
                    ?: getString(StringIds.unknown_error),
                action = getString(StringIds.close),
            ).show(supportFragmentManager, "error")
        } else {
            MessageDialogFragment.newInstance(
                title = getString(StringIds.error_title),
                message = errorResId?.let { getString(it) }
                    ?: errorMessage
                    ?: getString(StringIds.unknown_error),
            ).show(supportFragmentManager, "error")
        }
    }

    // A fragment already present under the given tag is removed before the new one is added.
    private fun commitFragment(
        fragment: Fragment,
        tag: String?,
        backStackName: String?,
    ) {
        DeviceUtils.hideKeyboard(this)

        // A null or empty tag skips the lookup and removal, so repeated untagged commits stack
        // their fragments.
        if (tag.isNullOrEmpty()) {
            with(supportFragmentManager.beginTransaction()) {
                // While the back stack has entries, the fragment is added on top so the fragments
                // underneath stay for back navigation; with an empty back stack the container
                // contents are replaced.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    add(ViewIds.fragmentContainer, fragment, tag)
                } else {
                    replace(ViewIds.fragmentContainer, fragment, tag)
                }

                if (!backStackName.isNullOrEmpty()) {
                    addToBackStack(backStackName)
                }

                commit()
            }
        } else {
            // The removal runs in its own transaction that is committed before the add
            // transaction, and both commits are queued in that order.
            val existingFragment = supportFragmentManager.findFragmentByTag(tag)
            if (existingFragment != null) {
                with(supportFragmentManager.beginTransaction()) {
                    remove(existingFragment)
                    commit()
                }
            }

            // With a tag, a call removes the fragment already under that tag and then adds the
            // new one, so a repeated tag replaces the fragment.
            run {
                with(supportFragmentManager.beginTransaction()) {
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        add(ViewIds.fragmentContainer, fragment, tag)
                    } else {
                        replace(ViewIds.fragmentContainer, fragment, tag)
                    }

                    if (!backStackName.isNullOrEmpty()) {
                        addToBackStack(backStackName)
                    }

                    commit()
                }
            }
        }
    }

    /**
     * Passes the received string on as the password.
     */
    override fun onOrganizationNameChanged(password: String) {
        signUpViewModel.setPassword(password)
    }

    override fun onOrganizationLoaded() {
        signUpViewModel.confirmProfiledCredentials()
    }

    override fun onOrganizationCreated(
        email: String,
        companyName: String,
        companyType: OrganizationType,
    ) {
        signUpViewModel.saveCredentials(InviteParams.EmailInvite.EmailPartnerInvite(email, companyName, companyType))
    }

    override fun onOrganizationSelected(email: String) {
        signUpViewModel.saveCredentials(InviteParams.EmailInvite.EmailUserInvite(email))
    }

    /**
     * The step value is used as the index of the meta field to select.
     */
    override fun onOrganizationRemoved(step: Int) {
        signUpViewModel.selectMetaField(step)
    }

    override fun onMetaFieldChanged(metaField: AppMetaField) {
        signUpViewModel.updateMetaField(metaField)
    }

    override fun onOrganizationRefresh() {
        signUpViewModel.reloadSettings()
    }

    /**
     * Only the InboxAwaiting state holds credentials to send again; in any other state this call
     * does nothing.
     */
    override fun onOrganizationError() {
        val state = signUpViewModel.state.value
        if (state is SignUpState.InboxAwaiting) {
            signUpViewModel.saveCredentials(state.credentials)
        }
    }

    override fun onOrganizationCancelled() {
        signUpViewModel.proceedToSignUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootView = FragmentContainerTertiaryBinding.inflate(layoutInflater)
        setContentView(rootView.root)

        // Deep links are handled only on a fresh start; after recreation the view model already
        // holds the state the link led to.
        if (savedInstanceState == null) {
            signUpViewModel.handleDeepLink(intent?.data)
        }

        // Each emitted state maps to one screen. The start screens share the "start" tag, so
        // showing one removes the previous one. PartnerSignUp and SigningUp go on the back stack,
        // and states not listed here are ignored.
        signUpViewModel.state.observe(this) { signUpState ->
            if (signUpState is SignUpState.SettingsLoading) {
                commitFragment(DefaultFragment(), null, null)
            } else if (signUpState is SignUpState.SettingsFailure) {
                commitFragment(SignUpHeaderFragment(), null, null)
            } else if (signUpState is SignUpState.OnlyInvitedUserSignUp) {
                commitFragment(AppBarFragment(), "start", null)
            } else if (signUpState is SignUpState.StartUserSignUp) {
                commitFragment(
                    SignUpFragment3.newInstance(signUpState),
                    "start",
                    null,
                )
            } else if (signUpState is SignUpState.StartPartnerSignUp) {
                commitFragment(
                    SignUpFragment2.newInstance(signUpState.linksData, signUpOn = false),
                    "start",
                    null,
                )
            } else if (signUpState is SignUpState.StartUserOrPartnerSignUp) {
                commitFragment(
                    SignUpFragment2.newInstance(
                        signUpState.linksData,
                        signUpState.credentials?.email,
                        true,
                    ),
                    "start",
                    null,
                )
            } else if (signUpState is SignUpState.UserSignUpError) {
                showErrorDialogFor(signUpState.errorMessage, signUpState.errorResId, signUpState.errorCode)
            } else if (signUpState is SignUpState.PartnerSignUp) {
                commitFragment(SignUpFragment.newInstance(signUpState), null, "startPartner")
            } else if (signUpState is SignUpState.PartnerSignUpError) {
                showErrorDialogFor(signUpState.errorMessage, signUpState.errorResId, signUpState.errorCode)
            } else if (signUpState is SignUpState.InboxAwaiting) {
                commitFragment(SignUpFragment4(), null, null)
            } else if (signUpState is SignUpState.SignUpPasswordSetUp) {
                commitFragment(SignUpFieldFragment.newInstance(signUpState), "password", null)
            } else if (signUpState is SignUpState.SignUpMetaFieldsSetUp) {
                // The steps fragment is updated in place rather than committed again under the
                // same "metas" tag.
                val fragment = supportFragmentManager.findFragmentByTag("metas")
                // The first meta-fields state commits the steps fragment under tag and back stack
                // name "metas"; later states update that fragment, and a fragment of another type
                // under the tag leaves the screen unchanged.
                if (fragment == null) {
                    commitFragment(
                        SignUpStepsFragment.newInstance(signUpState),
                        "metas",
                        "metas",
                    )
                } else if (fragment is SignUpStepsFragment) {
                    fragment.setState(signUpState)
                }
            } else if (signUpState is SignUpState.SigningUp) {
                // The "confirmation" entry pushed here is the one that replaceWithErrorFragment
                // and showErrorDialogFor pop.
                commitFragment(TitledFragment(), null, "confirmation")
            } else if (signUpState is SignUpState.SignUpError) {
                replaceWithErrorFragment(signUpState.errorMessage, signUpState.errorResId)
            } else if (signUpState is SignUpState.SignUpSuccess) {
                startAuthenticatedAndFinish()
            }
        }

        // Registered recursively (true), so resumes of child fragments are reported as well.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                // Each branch calls the view model only when the state does not already match the
                // resumed fragment. For example, if the state is PartnerSignUp and back brings
                // SignUpFragment2 to the front, showSignUpOptions is called. If the state is
                // already StartUserOrPartnerSignUp, nothing happens.
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fm, f)

                    if (f is SignUpFragment2) {
                        if (signUpViewModel.state.value !is SignUpState.StartUserOrPartnerSignUp) {
                            signUpViewModel.showSignUpOptions()
                        }
                    } else if (f is SignUpFragment) {
                        if (signUpViewModel.state.value !is SignUpState.PartnerSignUp) {
                            signUpViewModel.showPartnerSignUp()
                        }
                    } else if (f is SignUpFragment3) {
                        if (signUpViewModel.state.value !is SignUpState.StartUserSignUp) {
                            signUpViewModel.showClientSignUp()
                        }
                    } else if (f is SignUpStepsFragment) {
                        if (signUpViewModel.state.value !is SignUpState.SignUpMetaFieldsSetUp) {
                            signUpViewModel.selectLastMetaField()
                        }
                    } else if (f is SignUpFieldFragment) {
                        if (signUpViewModel.state.value !is SignUpState.SignUpPasswordSetUp) {
                            signUpViewModel.showCredentialsPrompt()
                        }
                    }
                }
            },
            true,
        )
    }

    /**
     * Handles deep links that arrive while the activity already exists; unlike onCreate, every new
     * intent is passed on, with no saved-state check.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        signUpViewModel.handleDeepLink(intent.data)
    }
}
