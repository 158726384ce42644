/*
 * Puts the device biometric handler on AndroidX BiometricPrompt, accepting weak biometrics or the
 * device credential. initPrompt must run before authenticate, since authenticate uses the lateinit
 * prompt that initPrompt builds and would throw otherwise. The prompt's callbacks route each
 * outcome to the success, logout or failure lambda passed to initPrompt. The enabled flag is
 * stored in UserPreferences, while the required flag lives only in memory. createIntent returns
 * whatever the constructor's factory builds.
 */
package biometric

import android.content.Context
import android.content.Intent
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.device.state.BiometricHandler
import app.prefs.UserPreferences
import app.resources5.ResourceIds

class BiometricAuthenticator(context: Context, private val intent: (Context) -> Intent) : BiometricHandler {

    private val manager: BiometricManager = BiometricManager.from(context)
    /**
     * getEnabled reads preferences rather than this field.
     */
    private var enabled: Boolean = false
    private var required: Boolean = false
    private lateinit var biometricPrompt: BiometricPrompt

    override fun isAvailable(): Boolean {
        // Only a successful hardware check makes biometrics available outright. Any other status
        // falls back to the stored preference, so a user who enabled it stays available when the
        // status is unknown.
        return when (manager.canAuthenticate(BIOMETRIC_AUTHENTICATORS)) {
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> getEnabled()
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> getEnabled()
            BiometricManager.BIOMETRIC_SUCCESS -> true
            else -> getEnabled()
        }
    }

    override fun isRequired(): Boolean {
        return required
    }

    override fun authenticate(context: Context) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(ResourceIds.biometricPromptTitle))
            .setAllowedAuthenticators(BIOMETRIC_AUTHENTICATORS)
            .setConfirmationRequired(false)
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    override fun createIntent(context: Context): Intent {
        return intent.invoke(context)
    }

    override fun initPrompt(
        activity: FragmentActivity,
        success: () -> Unit,
        logout: () -> Unit,
        failure: (CharSequence?) -> Unit
    ) {
        // Callbacks are delivered on the main thread through the activity's main executor.
        biometricPrompt = BiometricPrompt(activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence,
                ) {
                    // A user cancel fails with no message, and the negative button logs out. Any
                    // other error passes the system's message on.
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED -> failure(null)
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> logout()
                        else -> failure(errString)
                    }
                }

                // Called for a single unrecognised attempt while the prompt stays open, reported
                // as a failure with no message.
                override fun onAuthenticationFailed() {
                    failure(null)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    success()
                }
            })
    }

    override fun getEnabled(): Boolean {
        return UserPreferences.getInstance().isBiometricEnabled()
    }

    override fun setEnabled(enabled: Boolean) {
        UserPreferences.getInstance().setBiometricEnabled(enabled)
        this.enabled = enabled
    }

    override fun setRequired(required: Boolean) {
        this.required = required
    }

    companion object {
        /**
         * Adding DEVICE_CREDENTIAL lets the prompt fall back to the screen lock PIN, pattern or
         * password.
         */
        private const val BIOMETRIC_AUTHENTICATORS =
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
    }
}
