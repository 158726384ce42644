/*
 * Decides which widgets the organization's plan locks, dims and overlays locked widget views,
 * shows one delayed upgrade snackbar, and opens the billing intro screen. Plan, role and developer
 * flag are held as cloned snapshots. They are seeded from the account repository in init and
 * refresh, and replaced when login or purchase-verification responses reach the observers attached
 * in register. register must run before showUpgradeBar can post anything, because it creates the
 * Handler that later shows the snackbar. Every lock decision goes through findSupportedWidgets
 * with the current cached plan.
 */
package cc.zenbefen.billing.implementation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment

import app.widget.filter.BillingChecker
import app.device.state.FeatureLimitHelper
import app.permission2.getAppComponent
import app.permission2.observeServerAction
import app.permission2.observeServerActions
import plan.details.findSupportedWidgets
import app.misc.hasPermission
import app.resources5.ResourceIds
import app.ui.plancard.BillingSnackbar
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import app.res.ViewIds

import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.SupportedWidgets
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout

internal class WidgetBillingController(
    private val featureLimitHelper: FeatureLimitHelper,
    accountRepository: AccountRepository
) : BillingChecker {

    private var plan: Plan?
    private var role: Role?
    private var developer: Boolean
    /**
     * Stays null until register runs, so showUpgradeBar queues nothing before that.
     */
    private var handler: Handler? = null
    /**
     * Set only when the handler actually shows a snackbar, not when one is queued, so a cancelled
     * message leaves it false and a later call can queue again.
     */
    private var snackbarDismissed: Boolean = false

    init {
        this.plan = accountRepository.organization?.plan?.clone()
        this.role = accountRepository.role?.clone()
        this.developer = accountRepository.account?.isDeveloper ?: false
    }

    /**
     * A null role counts as not super admin, because the check is "!= true".
     */
    override val isLimitActive: Boolean
        get() = role?.isSuperAdmin != true && featureLimitHelper.isAvailable()

    override fun register(fragment: Fragment) {
        // Shows the delayed snackbar; it is shown only once per controller
        handler = Handler(Looper.getMainLooper()) { msg ->
            val obj = msg.obj
            // Messages whose obj is not a BillingSnackbar are still reported as handled but do
            // nothing.
            if (obj is BillingSnackbar) {
                obj.show()
                snackbarDismissed = true
            }
            true
        }

        refresh(fragment)
        // A login response replaces plan, role and developer together from its DTO, and a null
        // loginDTO keeps the current values.
        fragment.observeServerAction(2) { resp ->
            if (resp is LoginResponse) {
                resp.loginDTO?.let { dto ->
                    plan = dto.organization.plan?.clone()
                    role = dto.role.clone()
                    developer = dto.account.isDeveloper
                }
            }
        }
        // For codes 170 and 172 the cloned plan is written back onto the response's own
        // organization object, and this controller's cached plan is not touched.
        fragment.observeServerActions(shortArrayOf(170, 172)) { response ->
            (response as? OrganizationResponse)?.objectBody?.let { organization ->
                organization.plan?.let { organization.plan = it.clone() }
            }
        }
        // Purchase verification updates only the plan, and a body without a plan keeps the current
        // one.
        fragment.observeServerAction(13) { resp ->
            if (resp is VerifyPurchaseResponse) {
                val plan = resp.objectBody?.plan
                if (plan != null) {
                    this.plan = plan.clone()
                }
            }
        }
    }

    /**
     * Rereads the repository through the app component and overwrites anything the observers set
     * since the last read.
     */
    override fun refresh(fragment: Fragment) {
        super.refresh(fragment)
        with(fragment.getAppComponent().accountRepository) {
            plan = organization?.plan?.clone()
            // The qualifier is needed because a bare role inside with resolves to the repository's
            // property.
            this@WidgetBillingController.role = role?.clone()
            developer = account?.isDeveloper ?: false
        }
    }

    /**
     * Returns true for a locked widget. A view that is not yet laid out gets its overlay on the
     * first layout pass with positive width and height, and the listener then removes itself.
     */
    override fun updateWidgetLock(view: View, widget: Widget): Boolean {
        if (isWidgetLocked(widget)) {
            if (view is ViewGroup) view.children.forEach { it.alpha = 0.4f }

            // A view that is not measured has zero size, so drawables bounded now would cover
            // nothing.
            if (view.measuredWidth == 0 || view.measuredHeight == 0) {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        layoutView: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        val w = right - left
                        val h = bottom - top
                        if (w > 0 && h > 0) {
                            addLockOverlay(view, w, h)
                            layoutView.removeOnLayoutChangeListener(this)
                        }
                    }
                })
            } else {
                addLockOverlay(view, view.measuredWidth, view.measuredHeight)
            }

            return true
        }

        // The unlock path restores only views tagged by addLockOverlay. It resets the children's
        // alpha, clears the whole overlay and drops the tag, for example after an upgrade unlocks
        // a widget type.
        val isLabel = view.getTag(ViewIds.widgetLocked) as? Boolean == true
        if (isLabel) {
            if (view is ViewGroup) view.children.forEach { it.alpha = 1f }
            view.overlay.clear()
            view.setTag(ViewIds.widgetLocked, null)
        }

        return false
    }

    override fun showUpgradeBar(fragment: Fragment, widgetList: WidgetList) {
        if (snackbarDismissed) return

        val notSupportedWidgets = notSupportedWidgets
        if (notSupportedWidgets.isEmpty()) return
        // Without a plan limit on any widget the list contains, there is nothing to upsell.
        if (!widgetList.containsAny(notSupportedWidgets)) return

        // True only on a FREE plan whose list holds a widget that the PLUS group supports, and it
        // is computed now rather than at click time.
        val plusAdded = plan?.type == PlanType.FREE && widgetList.containsAny(
            (featureLimitHelper.getFeatureLimit(PlanGroup.PLUS, Feature.WIDGET_SUPPORT) as SupportedWidgets).supported
        )

        val view = fragment.view ?: return

        // Only the developer variant passes a click listener that opens the billing intro.
        val snackbar = if (developer) {
            BillingSnackbar.make(
                view,
                ResourceIds.lockedWidgetsDeveloperText,
                listener = View.OnClickListener { openBillingIntro(fragment, plusAdded, it) }
            )
        } else {
            BillingSnackbar.make(view, ResourceIds.lockedWidgetsText, textRes = ResourceIds.lockedWidgetsAction)
        }
        snackbar.setDuration(5000)

        // When the fragment root is a CoordinatorLayout, the snackbar is anchored to its first
        // ZenbefenToolboxLayout child.
        if (view is CoordinatorLayout) {
            view.children.find { it is ZenbefenToolboxLayout }?.let { snackbar.setAnchorView(it) }
        }

        // Removing the queued message 0 first keeps only the latest snackbar. Three calls 100 ms
        // apart give one snackbar, shown 400 ms after the last call.
        handler?.run {
            removeMessages(0)
            sendMessageDelayed(obtainMessage(0, snackbar), 400L)
        }
    }

    override fun cancelPendingMessages(fragment: Fragment) {
        super.cancelPendingMessages(fragment)
        // The dismissed flag is left false, so a cancelled snackbar can be queued again.
        handler?.removeMessages(0)
    }

    /**
     * When limits are unavailable nothing is locked, and the role is not consulted here, unlike
     * isLimitActive.
     */
    override fun isWidgetLocked(widget: Widget): Boolean {
        return featureLimitHelper.isAvailable() && !findSupportedWidgets(plan, featureLimitHelper).supported.contains(widget.type)
    }

    /**
     * Returns true only after starting the activity. This needs limits available, a role holding
     * BILLING, and a widget type outside the current plan's supported set.
     */
    override fun launchBillingForWidget(content: Context, widgetType: WidgetType): Boolean {
        if (!featureLimitHelper.isAvailable()) return false
        if (!role.hasPermission(Permission.BILLING)) return false

        val notSupported = !findSupportedWidgets(plan, featureLimitHelper).supported.contains(widgetType)
        if (!notSupported) return false

        val plusList = featureLimitHelper.getFeatureLimit(PlanGroup.PLUS, Feature.WIDGET_SUPPORT) as SupportedWidgets

        content.startActivity(Intent(content, BillingActivity::class.java).apply {
            action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            // Tells the intro screen whether the PLUS group would cover this widget type.
            putExtra("plusSupported", plusList.supported.contains(widgetType))
            putExtra("feature", "WIDGET_SUPPORT")
        })
        return true
    }

    val notSupportedWidgets: Array<WidgetType>
        get() {
            // Is empty when limits are unavailable, which makes showUpgradeBar return early.
            return if (featureLimitHelper.isAvailable()) {
                findSupportedWidgets(plan, featureLimitHelper).notSupported
            } else emptyArray()
        }

    private fun addLockOverlay(v: View, width: Int, height: Int) {
        // The tag check makes repeated calls, such as a deferred layout after an earlier direct
        // call, add the drawables only once.
        if (v.getTag(ViewIds.widgetLocked) as? Boolean == true) return

        v.setTag(ViewIds.widgetLocked, true)
        val overlay = v.overlay
        val grayColor = MaterialColors.getColor(v, ThemeAttrs.lockedWidgetBackground)
        val blackColor = MaterialColors.getColor(v, ThemeAttrs.lockedWidgetIcon)

        // The gray fill is added first so the lock icon drawable is drawn on top, and both span
        // the full width and height.
        overlay.add(ColorDrawable(grayColor).apply { setBounds(0, 0, width, height) })
        overlay.add(LockedWidgetOverlayDrawable(blackColor).apply { setBounds(0, 0, width, height) })
    }

    private fun openBillingIntro(fragment: Fragment, plusAdded: Boolean, ignored: View) {
        fragment.startActivity(Intent(fragment.requireContext(), BillingActivity::class.java).apply {
            action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            // plusAdded keeps the value captured when the snackbar was built, even if the plan has
            // changed by the time of the click.
            putExtra("plusSupported", plusAdded)
            putExtra("feature", "WIDGET_SUPPORT")
        })
    }

    companion object
}
