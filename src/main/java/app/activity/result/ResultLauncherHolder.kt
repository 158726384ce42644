/*
 * Holds an activity-result launcher for SwitchOrganizationContract. attach registers it on the
 * activity with the callback, and detach launches it with no input. attach must run first, or
 * detach does nothing. Each result goes straight to the callback.
 */
package app.activity.result

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.device.state.TermsPolicy
import app.organization.SwitchOrganizationContract

class ResultLauncherHolder : TermsPolicy {
    private var launcher: ActivityResultLauncher<Void?>? = null

    override fun detach() {
        launcher?.launch(null)
    }

    override fun attach(componentActivity: ComponentActivity, onNext: Any?) {
        registerLauncher(componentActivity, onNext as (Int?) -> Unit)
    }

    fun registerLauncher(componentActivity: ComponentActivity, result: (Int?) -> Unit) {
        launcher = componentActivity.registerForActivityResult(SwitchOrganizationContract()) { deliverResult(result, it) }
    }

    private fun deliverResult(result: (Int?) -> Unit, value: Int?) {
        result(value)
    }
}
