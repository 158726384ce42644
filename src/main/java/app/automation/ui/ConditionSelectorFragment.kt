/*
 * Configures the app bar of a condition screen: the navigation button closes the whole activity,
 * while the apply action asks the parent fragment to dismiss through OnConditionSelectedListener.
 */
package app.automation.ui

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import app.resources5.ResourceIds
import app.automation.res.ViewIds

class ConditionSelectorFragment : AutomationConditionFragment() {
    interface OnConditionSelectedListener {
        fun onRequestDismiss()
    }

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        appBarLayout.setNavigationOnClickListener {
            activity?.finish()
        }
        appBarLayout.setTitle(ResourceIds.conditionTitle)
        appBarLayout.addPrimaryTextAction(ViewIds.actionApply, ResourceIds.actionTitle, ResourceIds.actionIcon)
        // If the parent fragment does not implement the listener, the as? cast yields null and the
        // click does nothing.
        appBarLayout.onActionClick = {
            (parentFragment as? OnConditionSelectedListener)?.onRequestDismiss()
        }
    }

}
