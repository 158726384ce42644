package app.device.state

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.controllers.PageInfo

/**
 * Opens a dashboard page from a page widget, through the launcher the fragment registered, where
 * the plan allows it.
 */
interface LimitChecker {
    fun openPage(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Intent>,
        dashBoardType: DashBoardType,
        index: Int,
        pageInfo: PageInfo
    )
}
