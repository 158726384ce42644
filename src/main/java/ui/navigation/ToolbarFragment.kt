package ui.navigation

import androidx.core.os.bundleOf
import cc.zenbefen.theme.header.AppBarHeader
import app.permission2.closeActivity

class ToolbarFragment : BaseToolbarFragment() {

    override fun setupAppBar(appBarLayout: AppBarHeader) {
        super.setupAppBar(appBarLayout)

        appBarLayout.hideBackButton()
        // With the back button hidden, the navigation click closes the whole activity.
        appBarLayout.setNavigationOnClickListener { this.closeActivity() }
    }

    companion object factory {
        fun create(deviceId: Int) = ToolbarFragment().apply {
            arguments = bundleOf("id" to deviceId)
        }
    }
}
