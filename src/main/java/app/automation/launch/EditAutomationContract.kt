/*
 * Maps an automation id to the intent that opens EditAutomationActivity, and returns the
 * activity's result code unchanged, ignoring any returned intent data.
 */
package app.automation.launch

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.automation.activity.EditAutomationActivity

class EditAutomationContract : ActivityResultContract<Int, Int>() {
    override fun createIntent(context: Context, input: Int): Intent {
        return EditAutomationActivity.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
