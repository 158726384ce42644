package app.automation.ui

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.header.setTitleAndAction
import app.resources5.ResourceIds
import theme.ThemeIds

class ConditionSelectorFragment : AutomationFragmentBase() {
    interface OnConditionSelectedListener {
        fun onRequestDismiss()
    }

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        // Closes the whole activity, not just this stage.
        appBarLayout.setNavigationOnClickListener {
            activity?.finish()
        }
        appBarLayout.setTitleAndAction(
            ResourceIds.conditionTitle,
            ThemeIds.actionIcon,
            ThemeIds.actionLabel
        )
        // Reaches the parent only when it implements the listener; otherwise the tap does nothing.
        appBarLayout.setOnActionClick {
            (parentFragment as? OnConditionSelectedListener)?.onRequestDismiss()
        }
    }

}
