package app.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.util2.getParcelableFromIntent
import cc.zenbefen.model.additional.Address
import cc.zenbefen.orglocation.activity.SelectLocationOnMapActivity

/**
 * Opens the map picker (SelectLocationOnMapActivity); its result is the picked address, which the
 * activity returns under the "address" extra. Null when the picker was left without a pick.
 */
class AddressPickerContract : ActivityResultContract<Void?, Address?>() {

    override fun createIntent(context: Context, input: Void?): Intent =
        Intent(context, SelectLocationOnMapActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Address? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.getParcelableFromIntent("address", Address::class.java)
    }
}
