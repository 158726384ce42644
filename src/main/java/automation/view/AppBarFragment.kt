/*
 * Keeps the base app-bar setup and adds a back action on the collapsing bar, wired to this
 * fragment through setNavigateBackOnClick.
 */
package automation.view

import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class AppBarFragment : BaseAppBarFragment() {

    override fun configureAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.configureAppBar(appBarLayout)
        appBarLayout.setNavigateBackOnClick(this)
    }
}
