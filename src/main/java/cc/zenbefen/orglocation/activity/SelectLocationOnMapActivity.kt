/*
 * Hosts a LocationPickerFragment in a frame layout and serves as its AddressSelectionListener.
 * Once an address is picked, the activity returns it to its caller in the "address" extra with
 * RESULT_OK and then closes.
 */
package cc.zenbefen.orglocation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cc.zenbefen.model.additional.Address
import app.ui.binding10.FrameLayoutBinding
import app.location.AddressSelectionListener
import app.location.LocationPickerFragment

class SelectLocationOnMapActivity : SelectLocationOnMapActivityBase(), AddressSelectionListener {

    companion object {}

    /**
     * The caller reads the address from the "address" extra of the result Intent. Calling finish()
     * right after setResult delivers that result to whichever activity started this one for a
     * result.
     */
    override fun onAddressSelected(address: Address) {
        val resultIntent = Intent()
        resultIntent.putExtra("address", address)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FrameLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.container.id, LocationPickerFragment())
        transaction.commit()
    }
}
