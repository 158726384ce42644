package app.barcode

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A screen that reads codes (the camera scanner and the screen that holds it). What it reads goes
 * to the hosting activity's listener ([BlueprintsHost]); once the listener has taken a code, later
 * reads of the same scan are ignored.
 */
abstract class BaseBarcodeFragment : Fragment() {

    private var handled = false

    /** Shows a message over the scanner; screens without a place for it show nothing. */
    open fun showMessage(@StringRes errorMessageRes: Int) {
    }

    protected fun handleText(text: String) {
        if (handled) {
            return
        }
        val host = activity as? BlueprintsHost ?: return
        handled = host.fragmentCallback.handleBlueprintBack(text, this)
    }
}
