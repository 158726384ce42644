/*
 * Maps dashboard navigation requests to fragments: a DashBoardType yields a DashBoardTypeFragment,
 * while a nullable item name yields a MessageFragment, each built through its newInstance factory.
 */
package app.dashboard.menu

import androidx.fragment.app.Fragment
import app.dashboard.DashBoardTypeFragment
import app.dashboard.MessageFragment
import app.dashboard.ui.FragmentFactory
import cc.zenbefen.model.core.enums.DashBoardType

class DashboardFragmentFactory : FragmentFactory {

    override fun createFragment(dashBoardType: DashBoardType): Fragment {
        return DashBoardTypeFragment.newInstance(dashBoardType)
    }

    override fun createFragmentByName(selectedItem: String?): Fragment {
        return MessageFragment.newInstance(selectedItem)
    }

}
