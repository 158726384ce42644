/*
 * Coordinates the main shell screen's side work across the activity lifecycle callbacks: a timed
 * upgrade promo, in-app messages, in-app update prompts, review prompts, and the handling of tile
 * and device-delete actions. The shell activity calls the ActivityActionListener hooks, and this
 * controller keeps state across those calls: a once-per-instance promo flag, the delete action
 * waiting on its confirmation dialog, and the review helper. onSaveState must run before
 * onActionStarted, onActionFinished, onBackPressed, onDestroy or onResultReceived, because it
 * creates the lateinit review helper. Promo and update checks are throttled by shared-preference
 * timestamps that hold the next time each may run.
 */
package app.navigation2

import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.core.os.bundleOf
import app.dialogs.ConfirmDialogFragment
import app.dalronix.DeviceLockedDialog
import app.dalronix.InsetsBottomSheet
import app.device.state.FeatureLimitHelper
import app.di2.StringIds
import app.drawer.ActivityActionListener
import app.inappmessage.display.InAppDisplay
import app.misc.hasPermission
import app.permission2.getApp
import app.playreview.PlayReviewLauncher
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import app.resource.IdRes
import app.shell.ShellStrings
import app.tiles.fragment.DeviceTileFragment
import app.update.AppUpdateCallback
import app.update.AppUpdateHandler
import app.update2.InAppUpdateManager
import review.AppReviewPrompt
import cc.zenbefen.client.protocol.action.device.DeleteDeviceAction
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.enums.WelcomePageType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.pages.activity.WelcomePageDashboardActivity
import cc.zenbefen.shell.activity.BaseShellActivity
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class MainScreenController(private val featureLimitHelper: FeatureLimitHelper) : ActivityActionListener {

    /**
     * Cleared after a promo launches, so each controller instance launches it at most once;
     * onSaveState resets it to true only when there is no saved state.
     */
    private var promoEnabled: Boolean = true
    /**
     * Held from the moment handleAction shows the delete confirmation until onResultReceived sends
     * it; a second delete tap overwrites it.
     */
    private var pendingDeleteAction: DeleteDeviceAction? = null
    private val updateChecker: AppUpdateHandler = InAppUpdateManager()
    private val messageDisplay = InAppDisplay()
    /**
     * Created in onSaveState; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var reviewHelper: AppReviewPrompt
    /**
     * The Firebase instance is fetched on first use rather than when the controller is
     * constructed.
     */
    private val inAppMessagingLazy = lazy { FirebaseInAppMessaging.getInstance() }

    private val inAppMessaging: FirebaseInAppMessaging
        get() = inAppMessagingLazy.value

    /**
     * Returns true only when it goes through the launch path, and that return makes onResume skip
     * in-app messages and the update check. It requires billing permission, a FREE plan that is
     * not hidden, and a stored next-promo time that has passed.
     */
    private fun showPromoIfEligible(activity: BaseShellActivity): Boolean {
        if (!promoEnabled) return false

        val repository = activity.getApp().accountRepository
        if (!repository.role.hasPermission(Permission.BILLING)) return false

        val plan = repository.organization?.plan ?: return false
        // valueOf throws IllegalArgumentException if the plan type names no PlanGroup constant.
        if (PlanGroup.valueOf(plan.type) != PlanGroup.FREE || plan.isHidePlan) return false

        val prefs = AppPreferences.getPrefs()
        // Despite its key, the stored value is the earliest time the promo may show, not the last
        // time it showed; missing preferences read as 0.
        val nextPromoTs = prefs?.getLong("promo_last_ts", 0L) ?: 0L
        if (nextPromoTs > System.currentTimeMillis()) return false

        val nextPromoTime = System.currentTimeMillis() + PROMO_DELAY_MS

        // The first eligible visit only arms the timer: a visit at time T stores T + 259,200,000
        // and shows nothing, so the promo appears on the first resume three days later.
        if (nextPromoTs == 0L) {
            prefs?.edit {
                putLong("promo_last_ts", nextPromoTime)
            }
            return false
        }

        val intent = activity.intentProvider.createUpgradeIntent(activity)
        intent?.let { activity.startActivity(it) }

        // The timer is re-armed for three more days and true is returned even when
        // createUpgradeIntent gave null and nothing was started.
        prefs?.edit { putLong("promo_last_ts", nextPromoTime) }
        promoEnabled = false
        return true
    }

    /**
     * Opens the welcome page of the tapped tile's template. When the limit helper is available, a
     * plan with no PageSupportLimit, or with a maximum of zero or less, blocks the page; when the
     * helper is unavailable, no limit is checked.
     */
    override fun onActionStarted(activity: BaseShellActivity, position: Int) {
        reviewHelper.onPause(activity)

        if (featureLimitHelper.isAvailable()) {
            val plan = activity.getApp().accountRepository.organization?.plan
            val limit = featureLimitHelper.getLimit(plan, Feature.PAGE_SUPPORT) as? PageSupportLimit

            if (limit == null || limit.welcomePageCountMax <= 0) {
                return
            }
        }

        // A missing tile, template or welcome page ends the call silently.
        val tile = activity.getApp().dashboardRepository.getTile(position) ?: return
        val deviceTileTemplate = activity.getApp().dashboardRepository.welteRa
            ?.getTemplateById(tile.templateId) ?: return
        val quickStartPage = deviceTileTemplate.welcomePage ?: return

        // Web pages open their URL in a WebView; every other page type opens the dashboard
        // activity with the tile position and the page id.
        if (quickStartPage.welcomePageType == WelcomePageType.WEB_PAGE) {
            WebViewActivity.openUrl(activity, quickStartPage.url, quickStartPage.name)
        } else {
            activity.startActivity(WelcomePageDashboardActivity.createIntent(activity, position, quickStartPage.id))
        }
    }

    override fun onActionFinished(activity: BaseShellActivity, position: Int) {
        reviewHelper.onEnjoyResult(activity, position)
    }

    override fun onBackPressed(activity: BaseShellActivity) {
        messageDisplay.cancelImageLoad()
        reviewHelper.onStop(activity)
    }

    /**
     * Returns true for a delete action or a tile, and false for any other item type, which tells
     * the caller the item was not handled here.
     */
    override fun handleAction(context: BaseShellActivity, item: Any, longClick: Boolean): Boolean {
        return when (item) {
            is DeleteDeviceAction -> {
                pendingDeleteAction = item

                // The template lookup only enriches analytics: the same event name is sent either
                // way, and it carries the template id and name when a template is found.
                val tile = context.getApp().dashboardRepository.welteRa?.getTemplateByDeviceId(item.deviceId)

                if (tile == null) {
                    context.getApp().analyticsHandler.trackSimpleEvent("bl_tap_lockeddevicedelete")
                } else {
                    context.getApp().analyticsHandler.trackEventWithBundle(
                        "bl_tap_lockeddevicedelete",
                        bundleOf(
                            "bl_template_id" to tile.templateId,
                            "bl_template_name" to tile.name,
                        )
                    )
                }

                // The dialog's result returns through onResultReceived, where a request code equal
                // to StringIds.deleteDevice sends pendingDeleteAction.
                ConfirmDialogFragment.createFull(
                    StringIds.deleteDevice,
                    StringIds.restrictedFeature,
                    StringIds.actionPlanUpgradeDialogMessageDevice,
                    StringIds.planUpgradeDialogPricing
                ).show(context.supportFragmentManager, "deleteDevice")

                true
            }

            is Tile -> {
                if (item.isLocked) {
                    val user = context.getApp().accountRepository.account

                    // Super admins and admins get the device-locked dialog with their plan group,
                    // which falls back to FREE when the plan or its type is null; all other users
                    // get a bottom sheet.
                    if (user?.isSuperAdmin == true || user?.isAdmin == true) {
                        val plan = context.getApp().accountRepository.organization?.plan
                        val group = plan?.type?.let { PlanGroup.valueOf(it) } ?: PlanGroup.FREE
                        DeviceLockedDialog.newInstance(item.deviceId, group).show(context.supportFragmentManager, "locked")
                    } else {
                        InsetsBottomSheet().show(context.supportFragmentManager, "locked")
                    }
                } else {
                    // The tag includes the device id, so each device's side-panel fragment has its
                    // own tag.
                    context.showFragmentInSidePanel(
                        DeviceTileFragment.newInstance(item, longClick),
                        tag = "tile_" + item.deviceId
                    )
                }

                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * A first login skips everything here, and a launched promo skips messages and the update
     * check for this resume.
     */
    override fun onResume(activity: BaseShellActivity) {
        if (activity.getApp().accountRepository.firstLogin) return

        if (showPromoIfEligible(activity)) return

        inAppMessaging.setMessageDisplayComponent(messageDisplay)
        inAppMessaging.triggerEvent("onMainScreenResume")

        updateChecker.checkForUpdates(activity, object : AppUpdateCallback {
            // Throttles update checks. The stored value is the next allowed check time, and it is
            // written before returning true, so any check in the next six hours returns false.
            // Example: a check at T stores T + 21,600,000.
            override fun isReady(): Boolean {
                val prefs = AppPreferences.getPrefs()
                val nextCheckTs = prefs?.getLong("update_last_ts", 0L) ?: 0L

                if (nextCheckTs > System.currentTimeMillis()) {
                    return false
                }

                prefs?.edit {
                    putLong("update_last_ts", System.currentTimeMillis() + UPDATE_CHECK_INTERVAL_MS)
                }

                return true
            }

            override fun onUpdateAvailable(completeUpdate: () -> Unit) {
                // The snackbar is hosted on the anchor's parent view, otherwise on the content
                // view; if neither exists, nothing is shown.
                val anchor = activity.findViewById<View>(IdRes.snackbarAnchor)
                val view = anchor?.let { it.parent as? View }
                    ?: activity.findViewById<View>(android.R.id.content)
                    ?: return

                ZenbefenSnackbar.makeWithActionAndSubtitle(
                    view = view,
                    title = StringIds.updateAvailableMessage,
                    subtitle = StringIds.remindLaterButtonText,
                    button = StringIds.updateAvailableUpdateNow,
                    actionClickListener = { onUpdateRetryClick(completeUpdate, it) }
                ).setAnchorView(anchor).setDuration(0)
                    .show()
            }

            override fun onUpdateDownloaded(completeUpdate: () -> Unit) {
                val anchor = activity.findViewById<View>(IdRes.snackbarAnchor)
                val view = anchor?.let { it.parent as? View }
                    ?: activity.findViewById<View>(android.R.id.content)
                    ?: return

                ZenbefenSnackbar.makeWithActionAndSubtitle(
                    view = view,
                    title = StringIds.updateDownloaded,
                    subtitle = StringIds.dialogInstall,
                    button = StringIds.updateAvailableUpdateNow,
                    actionClickListener = { onUpdateDeferClick(completeUpdate, it) }
                ).setAnchorView(anchor).setDuration(0)
                    .show()
            }

            override fun onError(e: Exception) {
                // no op
            }

            override fun onComplete() {
                // no op
            }

            // Removing the timestamp makes the next isReady return true at once instead of waiting
            // six hours; completeUpdate runs afterwards.
            private fun onUpdateRetryClick(completeUpdate: () -> Unit, view: View) {
                AppPreferences.getPrefs()?.edit {
                    remove("update_last_ts")
                }
                completeUpdate()
            }

            // Does the same as the retry handler: it clears the throttle so the next resume checks
            // again, then runs completeUpdate.
            private fun onUpdateDeferClick(completeUpdate: () -> Unit, view: View) {
                AppPreferences.getPrefs()?.edit {
                    remove("update_last_ts")
                }
                completeUpdate()
            }
        })
    }

    /**
     * Detaches the message display and releases the update checker; onSaveState binds both again.
     */
    override fun onPause(activity: BaseShellActivity) {

        messageDisplay.unbind()
        updateChecker.release()
    }

    override fun onStop(activity: BaseShellActivity) {
        super.onStop(activity)
    }

    /**
     * Builds the review helper and allows the promo only on a fresh start, when savedInstanceState
     * is null. It then binds the message display and the update checker to this activity.
     */
    override fun onSaveState(activity: BaseShellActivity, savedInstanceState: Bundle?) {
        reviewHelper = AppReviewPrompt(PlayReviewLauncher(), activity.getString(ShellStrings.loadingText))
        reviewHelper.onResume(activity)
        promoEnabled = savedInstanceState == null

        messageDisplay.setActivity(activity)
        inAppMessaging.setMessageDisplayComponent(messageDisplay)
        updateChecker.setup(activity)
    }

    override fun onStart(activity: BaseShellActivity) {
        super.onStart(activity)
    }

    /**
     * Tries to finish a pending update, then re-registers the message display and fires the resume
     * trigger only while a user is logged in.
     */
    override fun onDestroy(activity: BaseShellActivity) {
        messageDisplay.onStart()
        reviewHelper.onStart(activity)
        updateChecker.completeUpdateIfNeeded(activity)

        if (UserPreferences.getInstance().isLogged) {
            inAppMessaging.setMessageDisplayComponent(messageDisplay)
            inAppMessaging.triggerEvent("onMainScreenResume")
        }
    }

    /**
     * A delete confirmation sends the stored action and stops there; every other request code goes
     * to the review helper.
     */
    override fun onResultReceived(activity: BaseShellActivity, requestCode: Int) {
        if (StringIds.deleteDevice == requestCode) {
            pendingDeleteAction?.let { activity.sendAction(it) }
            return
        }

        reviewHelper.onConfirmResult(activity, requestCode)
    }

    companion object {
        /**
         * 60 × 60 × 1000 × 24 is 86,400,000, which fits in an Int; the final × 3L gives a Long of
         * 259,200,000 ms.
         */
        private const val PROMO_DELAY_MS = 60 * 60 * 1000 * 24 * 3L // 3 days
        /**
         * 6 × 60 × 60 × 1,000 = 21,600,000 ms, which is six hours.
         */
        private const val UPDATE_CHECK_INTERVAL_MS = 6 * 60 * 60 * 1_000L
    }
}
