/*
 * Backs the view slots of BaseDashboardFragment with a DashboardBinding. inflateContentView
 * creates the binding, and each overriding property reads its matching view through it.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewbinding.DashboardBinding
import cc.zenbefen.dashboard.ActiveDashboardLayout
import cc.zenbefen.theme.header.AppBarHeader

abstract class DashboardBaseFragment(
    handlesConfigChanges: Boolean,
) : BaseDashboardFragment(handlesConfigChanges) {

    private var binding: DashboardBinding? = null

    /**
     * These getters read through binding on every call, so they return null before inflation and
     * after onDestroyView.
     */
    override val appBarLayout: AppBarHeader?
        get() = binding?.appBar
    override val dashboardLayout: ActiveDashboardLayout?
        get() = binding?.dashboard
    override val contentView: View?
        get() = binding?.fragmentContainer
    override val loadingView: View?
        get() = binding?.progressLayout

    override fun inflateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        binding = DashboardBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding after super lets super.onDestroyView still reach the views through
        // these getters.
        binding = null
    }
}
