package app.location

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.organization.OrgLocation

/**
 * Lets a fragment create a new organization location (CreateLocationActivity) and hands the
 * created location, or null, to onResult.
 */
class LocationPicker(private val onResult: (OrgLocation?) -> Unit) {

    private var launcher: ActivityResultLauncher<Void?>? = null

    /**
     * Call from onCreate: registerForActivityResult throws once the fragment is started.
     */
    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(CreateLocationContract()) { onResult(it) }
    }

    /**
     * Does nothing until register has been called.
     */
    fun show() {
        launcher?.launch(null)
    }
}
