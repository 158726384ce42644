package app.location

import cc.zenbefen.model.additional.Address

/**
 * Told the address picked on the map; LocationPickerFragment hands its pick to a host activity
 * that implements it.
 */
interface AddressSelectionListener {
    fun onAddressSelected(address: Address)
}
