/*
 * After the base class prepares the app bar, its navigation button is wired through
 * setNavigateBackOnClick.
 */
package app.automation.suntime

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import app.permission2.setNavigateBackOnClick

class SunTimeAppBarFragment : ConditionTypeFragment() {

    override fun onAppBarCreated(appBar: CollapsingSimpleAppBarLayout) {
        super.onAppBarCreated(appBar)
        appBar.setNavigateBackOnClick(this)
    }
}
