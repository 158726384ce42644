/*
 * Wraps two Activity Result launchers, one opening the create screen for a rule type and one for a
 * template, and sends the result code from either to onResult. register must run with a fragment
 * before launchRule or launchTemplate; until then both launchers are null and launching does
 * nothing.
 */
package app.automation.launch

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.template.AutomationTemplate

class AutomationLauncher(
    private val onResult: (Int) -> Unit
) {
    private var ruleLauncher: ActivityResultLauncher<RuleType>? = null
    private var templateLauncher: ActivityResultLauncher<AutomationTemplate>? = null

    // Shared by both launchers so each result is forwarded to onResult
    private val resultHandler: (Int) -> Unit by lazy {
        { result: Int -> onResult(result) }
    }

    fun launchRule(ruleType: RuleType) {
        ruleLauncher?.launch(ruleType)
    }

    fun launchTemplate(template: AutomationTemplate) {
        templateLauncher?.launch(template)
    }

    /**
     * Each call replaces the launchers; Fragment.registerForActivityResult must be called before
     * the fragment is created.
     */
    fun register(fragment: Fragment) {
        ruleLauncher = fragment.registerForActivityResult(RuleCreateContract(), resultHandler)
        templateLauncher = fragment.registerForActivityResult(TemplateCreateContract(), resultHandler)
    }
}
