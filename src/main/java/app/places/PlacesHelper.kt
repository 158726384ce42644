package app.places

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.contracts.AddressPickerContract
import cc.zenbefen.model.additional.Address

/**
 * Lets a form fragment pick an address on the map (AddressPickerContract) and hands the picked
 * address, or null, to onResult.
 */
class PlacesHelper(private val onResult: (Address?) -> Unit) {

    private var launcher: ActivityResultLauncher<Void?>? = null

    /**
     * Call from onCreate: registerForActivityResult throws once the fragment is started.
     */
    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(AddressPickerContract()) { onResult(it) }
    }

    /**
     * Does nothing until register has been called.
     */
    fun requestLocation() {
        launcher?.launch(null)
    }
}
