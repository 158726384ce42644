/*
 * Registers the sign-in contract on a fragment and calls onSuccess only when the returned code
 * equals 2. Every other code is dropped.
 */
package login.launcher

import androidx.fragment.app.Fragment
import androidx.activity.result.ActivityResultLauncher

class SignInLauncher(private val onSuccess: (() -> Unit)?) {

    private var launcher: ActivityResultLauncher<Void?>? = null

    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(SignInContract()) { result ->
            dispatchResult(result)
        }
    }

    private fun dispatchResult(result: Int?) {
        if (result == 2) {
            onSuccess?.invoke()
        }
    }

    fun launch() {
        // Does nothing until register has been called.
        launcher?.launch(null)
    }
}
