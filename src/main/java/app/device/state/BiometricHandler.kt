package app.device.state

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * The app lock: whether it can and must ask, the screen that asks, and the prompt itself.
 */
interface BiometricHandler {
    /** True when the device can check biometrics or the device credential. */
    fun isAvailable(): Boolean

    /** True while the lock has to be passed before the app is shown. */
    fun isRequired(): Boolean

    fun setRequired(required: Boolean)

    /** The user's setting, kept across starts. */
    fun getEnabled(): Boolean

    fun setEnabled(enabled: Boolean)

    /** The screen that asks. */
    fun createIntent(context: Context): Intent

    fun initPrompt(
        activity: FragmentActivity,
        success: () -> Unit,
        logout: () -> Unit,
        failure: (CharSequence?) -> Unit
    )

    fun authenticate(context: Context)
}
