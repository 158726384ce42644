package app.automation.suntime

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import app.permission2.setNavigateBackOnClick

class SunTimeAppBarFragment : ConditionTypeFragment() {

    override fun setupConditionAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupConditionAppBar(appBarLayout)
        // Back navigation is wired after the base setup, so it overrides any click set there.
        appBarLayout.setNavigateBackOnClick(this)
    }
}
