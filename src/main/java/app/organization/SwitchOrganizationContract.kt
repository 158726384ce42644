/*
 * Opens SwitchOrganizationActivity, which takes no input, and reads back an organization id.
 */
package app.organization

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.organization.activity.SwitchOrganizationActivity

class SwitchOrganizationContract : ActivityResultContract<Void?, Int?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, SwitchOrganizationActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        // Gives null when no intent comes back, and 0 when the intent has no "orgId" extra. The
        // result code is not checked.
        return intent?.getIntExtra("orgId", 0)
    }
}
