/*
 * Saving hands off to the parent's onRuleCreated when the parent implements OnRuleCreateListener;
 * otherwise it does nothing.
 */
package app.automation.suntime

import app.automation.list.ConditionTypeFragment

class CreateSunTimeRuleFragment : ConditionTypeFragment() {

    interface OnRuleCreateListener {
        fun onRuleCreated()
    }

    override fun saveAutomation() {
        if (parentFragment is OnRuleCreateListener) {
            (parentFragment as OnRuleCreateListener).onRuleCreated()
        }
    }
}
