/*
 * Holds one launcher for EditAutomationContract and forwards each returned result code to
 * onResult. register must run with a fragment before launch; until then launch does nothing.
 */
package app.automation.launch

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

class EditAutomationLauncher(
    private val onResult: (Int) -> Unit
) {

    private var launcher: ActivityResultLauncher<Int>? = null

    fun launch(automationId: Int) {
        launcher?.launch(automationId)
    }

    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(
            EditAutomationContract()
        ) { resultCode ->
            onResult(resultCode)
        }
    }
}
