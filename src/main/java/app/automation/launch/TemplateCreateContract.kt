/*
 * Turns an AutomationTemplate into the intent from CreateAutomationActivity.createTemplateIntent
 * and reports only the result code, dropping any returned data intent. AutomationLauncher uses it
 * for its template launcher.
 */
package app.automation.launch

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.automation.activity.CreateAutomationActivity
import cc.zenbefen.model.core.automation.template.AutomationTemplate

class TemplateCreateContract : ActivityResultContract<AutomationTemplate, Int>() {
    override fun createIntent(context: Context, input: AutomationTemplate): Intent {
        return CreateAutomationActivity.createTemplateIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
