/*
 * Runs a password-reset flow by turning each AuthState from PasswordResetViewModel into a screen
 * or error dialog in one fragment container. Overridden callbacks and the fragment result callback
 * pass user input to the view model. The view model then emits a new state, and the observer set
 * up in onCreate acts on it. The launch intent, or a later ACTION_VIEW intent, chooses the first
 * view-model call. Camera permission gates the barcode scanner, and rationale-dialog answers go to
 * a listener registry that is cleared in onDestroy.
 */
package cc.zenbefen.login.activity

import android.Manifest
import androidx.core.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import app.auth.AuthState
import app.barcode.BarcodeFragment
import app.barcode.BlueprintsBackListener
import app.barcode.BlueprintsHost
import app.databinding.FragmentContainerBinding
import app.dialogs.MessageDialogFragment2
import app.login.passwordreset.NewPasswordFragment
import app.login.passwordreset.PasswordResetConfirmFragment
import app.login.passwordreset.PasswordResetSentFragment
import app.login.passwordreset.PasswordResetTitleFragment
import app.login.passwordreset.ResetEmailFragment
import app.login.passwordreset.ResetPasswordFragment
import app.login.passwordreset.StringEventListener
import app.navigation.PermissionRationaleDialog
import network.NetworkHelperProvider
import app.permission2.PermissionRequest
import app.resources.ViewIds
import app.session.FragmentResultCallback
import app.util2.DeviceUtils
import cc.zenbefen.login.viewmodel.PasswordResetViewModel
import cc.zenbefen.model.additional.PermissionRationale
import logging.logMessage

class PasswordResetActivity : PasswordResetActivityBase(), StringEventListener,
    BlueprintsHost, PermissionRationaleDialog.OnRationaleDialogListener {

    /**
     * Set in onCreate and unregistered in onDestroy, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkStateHelper: NetworkHelperProvider.NetworkStateHelper

    /**
     * Creates the view model from this activity's store on first read through resetViewModel.
     * Because of that scope, it and its state outlive configuration changes.
     */
    private val viewModelLazy = ViewModelLazy(
        PasswordResetViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    /**
     * Receives token and email from a fragment. It forwards them only while that fragment is
     * attached to a PasswordResetActivity. If the fragment is detached, activity is null and the
     * result is dropped.
     */
    private class ResetFragmentCallback(context: Context) : FragmentResultCallback(context) {
        override fun onFragmentResult(
            token: String,
            email: String,
            fragment: Fragment
        ) {
            val currentActivity = fragment.activity
            if (currentActivity is PasswordResetActivity) {
                currentActivity.submitReset(token, email)
            }
        }
    }

    /**
     * Created lazily, on the first read of fragmentCallback.
     */
    private val resetFragmentCallback: ResetFragmentCallback by lazy {
        ResetFragmentCallback(baseContext)
    }

    override val fragmentCallback: BlueprintsBackListener
        get() = resetFragmentCallback

    /**
     * Its grant callback launches the scanner. The scanner therefore opens either straight from
     * clearNotifications or later, once the user grants the camera.
     */
    private val cameraPermission: PermissionRequest by lazy {
        PermissionRequest(
            permissionRationale = PermissionRationale.CAMERA,
            permission = Manifest.permission.CAMERA,
            onPermissionGranted = {
                launchScanner()
            }
        )
    }

    /**
     * Filled by onRationaleListenerAdded, notified by onAllowPermission and onDenyPermission, and
     * emptied in onDestroy.
     */
    private val permissionManager: PermissionRationaleDialog.RationaleListenerRegistry by lazy {
        PermissionRationaleDialog.RationaleListenerRegistry()
    }

    private fun submitReset(token: String, email: String) {
        // Pops the top back-stack entry, such as the scanner added under tag "scanner", so the
        // screen for the next state does not land over it.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
        // The callback receives token first, but verifyToken takes email first.
        resetViewModel.verifyToken(email, token)
    }

    override fun showNotification(email: String, token: String, password: String) {
        // The outcome comes back as a PasswordValidation, PasswordValidationFailed or
        // PasswordValidationSuccess state.
        resetViewModel.submitNewPassword(email, token, password)
    }

    override fun clearNotifications() {
        // If ensurePermission returns false, nothing happens here, and the request's grant
        // callback opens the scanner later.
        if (cameraPermission.ensurePermission()) {
            launchScanner()
        }
    }

    private fun launchScanner() {
        DeviceUtils.hideKeyboard(this)
        // The non-empty tag puts the scanner on the back stack, so Back returns to the screen
        // beneath it.
        showFragment(BarcodeFragment.newInstance(), "scanner")
    }

    private fun showErrorResource(errorResId: Int) {
        DeviceUtils.hideKeyboard(this)
        // Both error helpers use the tag "error".
        MessageDialogFragment2
            .createWithMessageRes(errorResId)
            .show(supportFragmentManager, "error")
    }

    private fun showErrorMessage(errorMessage: String?) {
        DeviceUtils.hideKeyboard(this)
        MessageDialogFragment2
            .createWithMessage(errorMessage)
            .show(supportFragmentManager, "error")
    }

    /**
     * Replaces whatever the container holds. Every state-driven screen passes a null tag, so only
     * tagged screens such as the scanner go on the back stack. commit() runs the transaction
     * asynchronously.
     */
    private fun showFragment(fragment: Fragment, tag: String?) {
        DeviceUtils.hideKeyboard(this)
        supportFragmentManager.beginTransaction().apply {
            replace(
                ViewIds.fragmentContainer, fragment
            )
            if (!tag.isNullOrEmpty()) addToBackStack(tag)
            commit()
        }
    }

    private val resetViewModel: PasswordResetViewModel
        get() = viewModelLazy.value

    // The e-mail form's reset button hands over the typed address: the link is mailed to it.
    override fun showMessage(message: String?) {
        resetViewModel.sendResetEmail(message.orEmpty())
    }

    // The "mail sent" screen when no mail app opens: back to the e-mail form with the address.
    override fun removeNotification(email: String) {
        resetViewModel.requestReset(email)
    }

    override fun showAlert(email: String, password: String) {
        // With no parent intent, nothing is started and the user stays here.
        val parentIntent = intentProvider.createParentIntent(this) ?: return
        val loginIntent = Intent(this, SignInActivity::class.java).apply {
            putExtra("login", email)
            putExtra("password", password)
        }
        // Starts the parent stack with sign-in on top, so Back from sign-in returns to the parent.
        // androidx's builder starts it through this activity's startActivities.
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(parentIntent)
            .addNextIntent(loginIntent)
            .startActivities()
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        val binding = FragmentContainerBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // Attached before any state can lead to clearNotifications, so a permission request is
        // possible from the first screen.
        cameraPermission.attachActivity(this)

        networkStateHelper = NetworkHelperProvider.getNetworkStateHelper(this)

        // Runs only on first creation. After recreation the kept view model continues the flow,
        // and the observer below receives its current state.
        if (savedState == null) {
            if (Intent.ACTION_VIEW == intent.action) {
                val dataUri: Uri? = intent.data
                if (dataUri == null) {
                    // An ACTION_VIEW intent without data starts the plain request with no address.
                    resetViewModel.requestReset()
                } else {
                    resetViewModel.onDeepLink(dataUri)
                }
            } else {
                // Any other launch passes the "email" extra, which may be null.
                resetViewModel.requestReset(intent.getStringExtra("email"))
            }
        }

        // Tied to this activity's lifecycle, so states are only handled while it is started, and
        // the observer is removed on destroy.
        resetViewModel.state.observe(this, Observer { resetState ->
            logMessage("current state: $resetState")
            // EmailValidation, TokenValidationSuccess and PasswordValidation keep the current
            // screen while work is in progress.
            when (resetState) {
                is AuthState.EmailEnter ->
                    showFragment(
                        ResetPasswordFragment.newInstance(resetState.email), null
                    )
                is AuthState.EmailValidation ->
                    Unit
                is AuthState.EmailValidationFailed -> {
                    val validationMessage = resetState.errorMessage
                    // A message text takes priority. Only when it is null or empty is errorResId
                    // shown instead.
                    if (!validationMessage.isNullOrEmpty()) {
                        showErrorMessage(resetState.errorMessage)
                    } else {
                        showErrorResource(resetState.errorResId)
                    }
                    // Adds the e-mail form only when the container holds no fragment, so a failure
                    // on a fresh start still leaves a form under the dialog.
                    if (supportFragmentManager.fragments.isEmpty()) {
                        showFragment(
                            ResetPasswordFragment.newInstance(resetState.email), null
                        )
                    }
                }
                is AuthState.EmailValidationSuccess ->
                    showFragment(
                        ResetEmailFragment.newInstance(resetState.email), null
                    )
                is AuthState.TokenValidation ->
                    showFragment(
                        PasswordResetTitleFragment(), null
                    )
                is AuthState.TokenValidationFailed ->
                    showFragment(
                        PasswordResetSentFragment(), null
                    )
                is AuthState.TokenValidationSuccess -> Unit
                is AuthState.PasswordEnter ->
                    showFragment(
                        NewPasswordFragment.newInstance(
                            resetState.email, resetState.token
                        ), null
                    )
                is AuthState.PasswordValidation -> Unit
                is AuthState.PasswordValidationFailed -> {
                    val validationMessage = resetState.errorMessage
                    if (!validationMessage.isNullOrEmpty()) {
                        showErrorMessage(resetState.errorMessage)
                    } else {
                        showErrorResource(resetState.errorResId)
                    }
                    // Same fallback as for e-mail failures, reopening the password form with the
                    // same email and token.
                    if (supportFragmentManager.fragments.isEmpty()) {
                        showFragment(
                            NewPasswordFragment.newInstance(
                                resetState.email, resetState.token
                            ), null
                        )
                    }
                }
                is AuthState.PasswordValidationSuccess -> {
                    val result = Intent().apply {
                        putExtra("email", resetState.email)
                        putExtra("password", resetState.password)
                    }
                    // The result is set before the confirmation screen, so whenever the activity
                    // finishes, the caller receives RESULT_OK with the email and password.
                    setResult(RESULT_OK, result)
                    showFragment(
                        PasswordResetConfirmFragment.newInstance(resetState.email, resetState.password), null
                    )
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onCreate, and releases the permission request and
        // rationale listeners.
        networkStateHelper.unregister(this)
        cameraPermission.detach()
        permissionManager.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike onCreate, a non-VIEW intent is ignored here. The parameter is read because
        // getIntent() still returns the launch intent.
        if (Intent.ACTION_VIEW == intent.action) {
            val dataUri: Uri? = intent.data
            if (dataUri == null) {
                resetViewModel.requestReset()
            } else {
                resetViewModel.onDeepLink(dataUri)
            }
        }
    }

    override fun onDenyPermission(permissionRationale: PermissionRationale) {
        // Passes the rationale dialog's answer on to the registered listeners.
        permissionManager.notifyDenied(permissionRationale)
    }

    override fun onAllowPermission(permissionRationale: PermissionRationale) {
        permissionManager.notifyAllowed(permissionRationale)
    }

    override fun onRationaleListenerAdded(listener: PermissionRationaleDialog.OnAllowPermissionDialogListener) {
        permissionManager.addListener(listener)
    }

    companion object
}
