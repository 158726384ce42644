package app.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.util2.getParcelableFromIntent
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.orglocation.activity.CreateLocationActivity

/**
 * Opens CreateLocationActivity; its result is the created location, which the activity returns
 * under the "location" extra. Null when the screen was left without creating one.
 */
class CreateLocationContract : ActivityResultContract<Void?, OrgLocation?>() {

    override fun createIntent(context: Context, input: Void?): Intent =
        Intent(context, CreateLocationActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): OrgLocation? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.getParcelableFromIntent("location", OrgLocation::class.java)
    }
}
