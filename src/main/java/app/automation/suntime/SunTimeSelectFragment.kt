package app.automation.suntime

import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

/**
 * The sun-time preset list opened from the automation editor's sun-time trigger: back leaves the
 * side panel, and picking a preset returns to the trigger.
 */
class SunTimeSelectFragment : SunTimeBaseFragment() {

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        appBarLayout.setNavigateBackOnClick(this)
    }

    override fun onTriggerUpdated() {
        navigateBack()
    }
}
