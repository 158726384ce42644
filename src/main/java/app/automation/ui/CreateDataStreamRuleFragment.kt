/*
 * On save, notifies a parent fragment implementing OnRuleCreateListener that a rule was created.
 */
package app.automation.ui

class CreateDataStreamRuleFragment : HiltPreferenceFragment() {

    override fun saveAutomation() {
        (parentFragment as? OnRuleCreateListener)?.onRuleCreated()
    }

    interface OnRuleCreateListener {
        fun onRuleCreated()
    }

}
