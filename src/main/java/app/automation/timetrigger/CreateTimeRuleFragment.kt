package app.automation.timetrigger

import app.automation.list.BaseAutomationFragment

class CreateTimeRuleFragment : BaseAutomationFragment() {

    /**
     * Does nothing unless the parent fragment implements OnRuleCreateListener.
     */
    override fun saveAutomation() {
        (parentFragment as? OnRuleCreateListener)?.onRuleCreated()
    }

    interface OnRuleCreateListener {

        fun onRuleCreated()
    }

}
