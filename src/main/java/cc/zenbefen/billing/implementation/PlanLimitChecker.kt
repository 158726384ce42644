/*
 * Checks widget and page additions against the organization's billing plan, and sends users who
 * hit a limit to the billing intro screen. The constructor takes the plan and role from the
 * account repository and the page count of each template from the dashboard repository.
 * launchFromActivity or launchFromFragment must be called to keep these values current from server
 * responses. The check methods read the shared plan and role and ask the feature limit helper for
 * the current plan's limit and for the PLUS group's limit. When a limit blocks the action, they
 * start BillingActivity with a flag telling whether PLUS would allow it.
 */
package cc.zenbefen.billing.implementation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.device.state.FeatureLimitHelper
import app.misc.hasPermission
import app.permission2.observeServerAction
import app.permission2.observeServerActions
import app.resources5.ResourceIds
import app.widget.filter.WidgetAddCallbacks
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.SupportedWidgets
import cc.zenbefen.model.additional.WidgetListLimit
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import plan.details.findSupportedWidgets

class PlanLimitChecker(
    featureLimitHelper: FeatureLimitHelper,
    accountRepository: AccountRepository,
    dashboardRepository: DashboardRepository,
) : WidgetAddCallbacks {
    private val limitHelper = featureLimitHelper

    /**
     * The plan and role that every check reads; they are replaced only by login responses seen
     * through the listeners registered in the launch methods.
     */
    private var plan: Plan? = accountRepository.organization?.plan?.clone()
    private var role: Role? = accountRepository.role?.clone()

    /**
     * Page count per template id. It is seeded in init and overwritten by login and action-56
     * responses, but never cleared, so a template missing from a later response keeps its old
     * count.
     */
    private val pageCountsByTemplate = ArrayMap<Long, Int>()

    init {
        dashboardRepository.welteRa?.templates?.forEach { template ->
            pageCountsByTemplate[template.id] = template.pageCount
        }
    }

    /**
     * Only a ZenbefenActivity gets listeners; for any other Activity this does nothing, and plan,
     * role and page counts keep their construction values.
     */
    override fun launchFromActivity(activity: Activity) {
        if (activity is ZenbefenActivity) {
            activity.addActionResponseListener(2) { serverBody ->
                if (serverBody is LoginResponse) {
                    // A login response without a loginDTO leaves all state alone. With one, plan
                    // becomes null if the organization has no plan, and onAddWidgetClick then
                    // skips all its limit checks.
                    serverBody.loginDTO?.let { loginDTO ->
                        plan = loginDTO.organization.plan?.clone()
                        role = loginDTO.role.clone()
                        loginDTO.welteRa?.templates?.forEach { template ->
                            pageCountsByTemplate[template.id] = template.pageCount
                        }
                    }
                }
            }
            activity.addActionResponseListener(56) {
                if (it is WelteRaResponse) {
                    it.objectBody?.templates?.forEach { template ->
                        pageCountsByTemplate[template.id] = template.pageCount
                    }
                }
            }
            activity.addActionResponseListeners(
                shortArrayOf(170, 172)
            ) { body ->
                if (body is OrganizationResponse) {
                    body.objectBody?.let { org ->
                        org.plan?.let { plan ->
                            org.plan = plan.clone()
                        }
                    }
                }
            }
            activity.addActionResponseListeners(
                shortArrayOf(170, 172)
            ) { body ->
                if (body is OrganizationResponse) {
                    body.objectBody?.let { org ->
                        org.plan?.let { plan ->
                            org.plan = plan.clone()
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the same login and template updates as launchFromActivity, through fragment
     * observers instead of activity listeners.
     */
    override fun launchFromFragment(fragment: Fragment) {
        fragment.observeServerAction(2) { serverBody ->
            if (serverBody is LoginResponse) {
                serverBody.loginDTO?.let { loginDTO ->
                    plan = loginDTO.organization.plan?.clone()
                    role = loginDTO.role.clone()
                    loginDTO.welteRa?.templates?.forEach { template ->
                        pageCountsByTemplate[template.id] = template.pageCount
                    }
                }
            }
        }
        fragment.observeServerAction(56) {
            if (it is WelteRaResponse) {
                it.objectBody?.templates?.forEach { template ->
                    pageCountsByTemplate[template.id] = template.pageCount
                }
            }
        }
        fragment.observeServerActions(
            shortArrayOf(170, 172)
        ) { body ->
            if (body is OrganizationResponse) {
                body.objectBody?.let { org ->
                    org.plan?.let { plan ->
                        org.plan = plan.clone()
                    }
                }
            }
        }
        fragment.observeServerActions(
            shortArrayOf(170, 172)
        ) { body ->
            if (body is OrganizationResponse) {
                body.objectBody?.let { org ->
                    org.plan?.let { plan ->
                        org.plan = plan.clone()
                    }
                }
            }
        }
    }

    /**
     * Returns true only after it has opened the billing intro because the page-support limit
     * blocks the add. It returns false when the helper is unavailable, the role lacks BILLING
     * permission, or the plan allows pages.
     */
    override fun isAddEnabled(context: Context): Boolean {
        if (!limitHelper.isAvailable()) {
            return false
        }
        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }
        val templateLimit: PageSupportLimit =
            limitHelper.getPlanLimit(plan, Feature.PAGE_SUPPORT) as PageSupportLimit

        // A positive generalPageCountMax means the current plan allows pages, so nothing is shown;
        // zero or less means blocked.
        return if (templateLimit.generalPageCountMax > 0) {
            false
        } else {
            val plusFeatureLimit: PageSupportLimit =
                limitHelper.getLimit(PlanGroup.PLUS, Feature.PAGE_SUPPORT) as PageSupportLimit
            val intent1 = Intent(context, BillingActivity::class.java)
            intent1.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            // For example, a PLUS generalPageCountMax of 5 sends true (upgrading would help), and
            // 0 sends false.
            intent1.putExtra("plusSupported", plusFeatureLimit.generalPageCountMax > 0)
            intent1.putExtra("feature", "WIDGET_SUPPORT")
            context.startActivity(intent1)
            true
        }
    }

    /**
     * Returns true when the click was handled here by opening the billing screen or showing a
     * toast, so the caller should not add the widget; false lets the add go ahead. Without BILLING
     * permission or with a null plan, no limit is checked.
     */
    override fun onAddWidgetClick(context: Context, widgetType: WidgetType, list: WidgetList?): Boolean {
        if (!limitHelper.isAvailable()) {
            // nothing about limits if there is no any
            return false
        }
        if (role.hasPermission(Permission.BILLING)) {
            plan?.let {
                val supportedWidgetList: SupportedWidgets = findSupportedWidgets(it, limitHelper)
                // The type check comes first, so a type outside the plan's supported set opens
                // billing whatever the list size.
                if (!supportedWidgetList.supported.contains(widgetType)) {
                    val plusFeatureLimit: SupportedWidgets =
                        limitHelper.getLimit(PlanGroup.PLUS, Feature.WIDGET_SUPPORT) as SupportedWidgets
                    val intent1 = Intent(context, BillingActivity::class.java)
                    intent1.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
                    intent1.putExtra(
                        "plusSupported",
                        plusFeatureLimit.supported.contains(widgetType)
                    )
                    intent1.putExtra("feature", "WIDGET_SUPPORT")
                    context.startActivity(intent1)
                    return true
                }
                // With a null list, only the widget type is checked.
                list?.let { widgetList ->
                    val widgetListLimit = limitHelper.getPlanLimit(plan!!, Feature.WIDGET_LIST) as WidgetListLimit

                    // For example, with widgetMaxCount 10, a list of 10 widgets is blocked and a
                    // list of 9 passes.
                    if (widgetList.size() >= (widgetListLimit.widgetMaxCount)) {
                        // valueOf throws IllegalArgumentException if the plan type is not the
                        // exact name of a PlanGroup constant.
                        when (PlanGroup.valueOf(plan!!.type)) {
                            PlanGroup.PLUS -> {
                                val plusFeatureLimit =
                                    limitHelper.getLimit(PlanGroup.PLUS, Feature.WIDGET_LIST) as WidgetListLimit
                                val intent1 = Intent(context, BillingActivity::class.java)
                                intent1.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
                                // For example, with a FREE limit of 10, a PLUS limit of 25 and a
                                // full list of 10, this is true. A PLUS plan already at 25 gives
                                // 25 > 25, which is false, so the screen shows no upgrade path.
                                intent1.putExtra(
                                    "plusSupported",
                                    plusFeatureLimit.widgetMaxCount > widgetList.size()
                                )
                                intent1.putExtra("feature", "WIDGET_SUPPORT")
                                context.startActivity(intent1)
                            }
                            PlanGroup.FREE -> {
                                val plusFeatureLimit =
                                    limitHelper.getLimit(PlanGroup.PLUS, Feature.WIDGET_LIST) as WidgetListLimit
                                val intent1 = Intent(context, BillingActivity::class.java)
                                intent1.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
                                intent1.putExtra(
                                    "plusSupported",
                                    plusFeatureLimit.widgetMaxCount > widgetList.size()
                                )
                                intent1.putExtra("feature", "WIDGET_SUPPORT")
                                context.startActivity(intent1)
                            }
                            else -> {
                                // Plan groups other than PLUS and FREE get a short toast instead
                                // of the billing screen.
                                Toast.makeText(context, ResourceIds.widgetLimitReached, Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Reached for every plan group, so a full list always stops the add.
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Every path returns false. The only effect of the checks is that an unsupported type opens
     * the billing intro as a side effect.
     */
    override fun isTypeAllowed(context: Context, widgetType: WidgetType): Boolean {
        when (widgetType) {
            // TABS and ENHANCED_GRAPH return before any plan check, so they never open the billing
            // screen.
            WidgetType.TABS,
            WidgetType.ENHANCED_GRAPH,
            -> return false
            else -> {
            }
        }
        if (!limitHelper.isAvailable()) {
            // nothing about limits if there is no any
            return false
        }
        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }
        val supportedWidgetList: SupportedWidgets = findSupportedWidgets(plan, limitHelper)
        // A type the current plan supports needs no prompt.
        if (supportedWidgetList.supported.contains(widgetType)) {
            return false
        }
        val plusFeatureLimit: SupportedWidgets =
            limitHelper.getLimit(PlanGroup.PLUS, Feature.WIDGET_SUPPORT) as SupportedWidgets
        val intent1 = Intent(context, BillingActivity::class.java)
        intent1.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
        intent1.putExtra(
            "plusSupported",
            plusFeatureLimit.supported.contains(widgetType)
        )
        intent1.putExtra("feature", "WIDGET_SUPPORT")
        context.startActivity(intent1)
        return false
    }
}
