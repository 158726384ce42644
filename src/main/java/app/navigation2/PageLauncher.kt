/*
 * Opens the widget page dashboard for one page, gated behind the organization plan's page-support
 * limit. Group dashboards and negative page ids are ignored, and so is a fragment without a host.
 * When the limit helper is available and the limit does not allow pages, users with billing
 * permission on a plan that is not hidden get an upgrade screen, and everyone else gets a locked
 * bottom sheet. Otherwise the page activity is launched with a custom transition.
 */
package app.navigation2

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import app.device.state.FeatureLimitHelper
import app.device.state.LimitChecker
import app.dalronix.InsetsBottomSheet
import app.misc.hasPermission
import app.permission2.getAppComponent
import app.res3.AnimRes
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.pages.activity.WidgetPageDashboardActivity

internal class PageLauncher(
    private val featureLimitHelper: FeatureLimitHelper
) : LimitChecker {
    override fun openPage(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Intent>,
        dashBoardType: DashBoardType,
        index: Int,
        pageInfo: PageInfo
    ) {
        if (dashBoardType != DashBoardType.GROUP && pageInfo.pageId >= 0) {
            fragment.host ?: return
            // If the limit helper is not available, no gate applies and the page opens directly.
            if (featureLimitHelper.isAvailable()) {
                val component = fragment.getAppComponent()
                val accountRepository = component.accountRepository
                val limit = featureLimitHelper
                    .getLimit(
                        accountRepository.organization?.plan,
                        Feature.PAGE_SUPPORT
                    ) as? PageSupportLimit
                // A missing limit, or one that is not a PageSupportLimit, counts as unavailable
                // and blocks the page.
                val available = limit?.isAvailable == true
                if (!available) {
                    // A null hide-plan flag counts as not hidden, so the upgrade path is taken.
                    if (accountRepository.role.hasPermission(Permission.BILLING) && accountRepository.organization?.plan?.isHidePlan != true) {
                        // If the activity is not a ZenbefenActivity, nothing opens.
                        val intentProvider = (fragment.activity as? ZenbefenActivity)?.intentProvider ?: return
                        // A null upgrade intent starts nothing, and the method still returns
                        // without opening the page.
                        intentProvider.createUpgradeIntent(fragment.requireActivity(), Feature.PAGE_SUPPORT)
                            ?.let(fragment::startActivity)
                    } else {
                        val dialog = InsetsBottomSheet()
                        dialog.show(fragment.childFragmentManager, "locked")
                    }
                    return
                }
            }
            // The enter animation is slide_left_to_right only for SLIDE_TO_LEFT and dummy for any
            // other value. The exit animation is always slide_right_to_left.
            launcher.launch(
                WidgetPageDashboardActivity.createIntent(
                    fragment.requireContext(), index,
                    pageInfo.pageId,
                    pageInfo.animationType
                ),
                ActivityOptionsCompat.makeCustomAnimation(
                    fragment.requireContext(),
                    if (pageInfo.animationType === PageAppearanceAnimation.SLIDE_TO_LEFT) AnimRes.slide_left_to_right else AnimRes.dummy,
                    AnimRes.slide_right_to_left
                )
            )
        }
    }
}
