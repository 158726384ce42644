/*
 * Saving only notifies a parent fragment that implements OnRuleCreateListener; with any other
 * parent, saving does nothing.
 */
package app.hilt.fragment2

class CreateSceneRuleFragment : HiltFragment() {
    override fun saveAutomation() {
        (parentFragment as? OnRuleCreateListener)?.onRuleCreated()
    }

    interface OnRuleCreateListener {
        fun onRuleCreated()
    }
}
