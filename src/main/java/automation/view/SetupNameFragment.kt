package automation.view

import app.automation.res.ViewIds
import app.resources5.ResourceIds
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

/**
 * The last step of the new-automation wizard: the automation is named and given a cover, and the
 * app bar action creates it on the server. Back returns to the step before (the hosting step
 * fragment's back handling).
 */
class SetupNameFragment : BaseAppBarFragment() {

    override fun configureAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.configureAppBar(appBarLayout)
        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        appBarLayout.addPrimaryTextAction(ViewIds.actionCreate, ResourceIds.automationCreateAction)
        appBarLayout.onActionClick = {
            viewModel.saveNewAutomation(requireContext())
        }
    }
}
