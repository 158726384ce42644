/*
 * Wraps the password-reset contract for an activity. registerLauncher must run first, and launch
 * then starts the screen. onResult receives the email and password only when the screen returns
 * RESULT_OK.
 */
package login.launcher

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

class PasswordResetLauncher(private val onResult: ((String?, String?) -> Unit)?) {

    private var launcher: ActivityResultLauncher<String?>? = null

    fun registerLauncher(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(PasswordResetContract()) { result ->
            dispatchResult(result)
        }
    }

    private fun dispatchResult(result: PasswordResetContractResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            onResult?.invoke(result.email, result.password)
        }
    }

    fun launch(email: String?) {
        // Before registerLauncher this is a silent no-op, because launcher is still null.
        launcher?.launch(email)
    }
}
