/*
 * Lets an activity start product creation and hands the product id, which may be null or -1, to
 * onResult. Calls to launch before register are dropped.
 */
package app.contract

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

class ProductCreateLauncher(private val onResult: (Int?) -> Unit) {

    private var launcher: ActivityResultLauncher<Void?>? = null

    fun launch() {
        launcher?.launch(null)
    }

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(ProductCreateContract()) { result ->
            deliver(result)
        }
    }

    private fun deliver(result: Int?) {
        onResult(result)
    }

}
