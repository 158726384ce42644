package app.automation.suntime

import android.view.View
import app.automation.state.RuleEditStates
import app.automation.state.SetupLocationStates
import cc.zenbefen.theme.header.SimpleAppBarLayout

/**
 * Back finishes the hosting activity, and the edit-rule step switches to the host's edit-rule state
 * (a template's SunTimeHostFragment knows only RuleEditStates) after the base handling.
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
        viewModel.setState(if (parentFragment is SunTimeHostFragment) RuleEditStates.EditRuleState.instance
            else SetupLocationStates.SetupEditRuleState.instance)
    }
}
