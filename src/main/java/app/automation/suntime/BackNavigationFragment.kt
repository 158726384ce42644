package app.automation.suntime

import android.view.View
import app.automation.state.SetupLocationStates
import cc.zenbefen.theme.header.SimpleAppBarLayout

/**
 * Back finishes the hosting activity, and the edit-rule step switches to SetupEditRuleState after
 * the base handling.
 */
class BackNavigationFragment : SunTimeMapFragment() {

    private fun onNavigationClick(view: View) {
        activity?.finish()
    }

    override fun onAppBarCreated(appBarLayout: SimpleAppBarLayout) {
        super.onAppBarCreated(appBarLayout)
        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener { onNavigationClick(it) }
    }

    override fun saveMapLocation() {
        super.saveMapLocation()
        viewModel.setState(SetupLocationStates.SetupEditRuleState.instance)
    }
}
