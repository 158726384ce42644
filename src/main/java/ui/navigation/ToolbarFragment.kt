package ui.navigation

import androidx.core.os.bundleOf
import app.tiles.fragment.DeviceTileFragment
import cc.zenbefen.theme.header.AppBarHeader
import app.permission2.closeActivity

/**
 * The tile screen's device dashboard: the device whose id create gets, under an app bar whose
 * navigation closes the screen.
 */
class ToolbarFragment : DeviceTileFragment() {

    override fun configureAppBar(appBar: AppBarHeader) {
        super.configureAppBar(appBar)

        appBar.hideBackButton()
        // With the back button hidden, the navigation click closes the whole activity.
        appBar.setNavigationOnClickListener { this.closeActivity() }
    }

    companion object factory {
        fun create(deviceId: Int) = ToolbarFragment().apply {
            arguments = bundleOf("id" to deviceId)
        }
    }
}
