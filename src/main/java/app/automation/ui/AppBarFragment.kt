/*
 * Runs the inherited condition screen's app bar setup, then makes the collapsing bar navigate back
 * on click.
 */
package app.automation.ui

import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class AppBarFragment : AutomationConditionFragment() {

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        appBarLayout.setNavigateBackOnClick(this)
    }

}
