/*
 * Turns a RuleType into the intent from CreateAutomationActivity.createRuleTypeIntent and reports
 * only the result code, dropping any returned data intent. AutomationLauncher uses it for its rule
 * launcher.
 */
package app.automation.launch

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.automation.activity.CreateAutomationActivity
import cc.zenbefen.model.core.automation.RuleType

class RuleCreateContract : ActivityResultContract<RuleType, Int>() {
    override fun createIntent(context: Context, input: RuleType): Intent {
        return CreateAutomationActivity.createRuleTypeIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
