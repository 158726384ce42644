/*
 * Reports a finished rule to the parent fragment if that parent implements the listener; otherwise
 * saving does nothing.
 */
package app.automation.timetrigger

import app.automation.list.ConditionTypeFragment

class CreateTimeRuleFragment : ConditionTypeFragment() {

    override fun saveAutomation() {
        (parentFragment as? OnRuleCreateListener)?.onRuleCreated()
    }

    interface OnRuleCreateListener {

        fun onRuleCreated()
    }

}
