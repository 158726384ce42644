/*
 * Checks the template count against the plan's template limit and opens the billing intro once
 * that limit is reached. Unlike the other limit classes, it keeps no state. Each call reads the
 * role, organization and templates straight from the app's repositories, and bindActivity only
 * defers to the interface default.
 */
package cc.zenbefen.billing.implementation

import android.app.Activity
import android.content.Intent
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.TemplateListLimit
import cc.zenbefen.model.core.permissions.Permission
import app.permission2.getApp
import app.device.state.FeatureLimitHelper
import app.widget.filter.TemplateLimitFeature
import app.misc.hasPermission

class TemplateLimitBilling(private val featureLimitHelper: FeatureLimitHelper) : TemplateLimitFeature {

    override fun bindActivity(activity: Activity) {
        super.bindActivity(activity)
    }

    /**
     * Returns true only after launching the intro, so the caller can block creating a template. It
     * returns false when the helper is unavailable, the role lacks BILLING, there is no plan, or
     * the count is below the maximum.
     */
    override fun checkTemplateLimit(activity: Activity): Boolean {
        if (!featureLimitHelper.isAvailable()) {
            return false
        }

        val app = activity.getApp()
        val repository = app.accountRepository

        if (!repository.role?.clone().hasPermission(Permission.BILLING)) {
            return false
        }

        val organization = repository.organization
        val plan = organization?.plan ?: return false
        // Prefers the organization's stored templatesCount, then the size of the dashboard
        // repository's template list, then 0.
        val templatesCount = repository.organization?.templatesCount ?: app.dashboardRepository.welteRa?.templates?.size ?: 0

        val feature = Feature.TEMPLATE_LIST
        val planLimit = featureLimitHelper.getLimit(plan, feature) as TemplateListLimit
        // Example: with a plan maximum of 5, 4 templates returns false, while 5 templates goes on
        // to the intro.
        if (templatesCount < planLimit.templateMaxCount) {
            return false
        }

        val planLimitPlus = featureLimitHelper.getPlanGroupLimit(PlanGroup.PLUS, feature) as TemplateListLimit
        // With 5 templates, a PLUS maximum of 20 gives true, so the intro can offer the upgrade.
        val plusSupported = templatesCount < planLimitPlus.templateMaxCount

        val intent = Intent(activity, BillingActivity::class.java).also {
            it.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            it.putExtra("plusSupported", plusSupported)
            it.putExtra("feature", "TEMPLATE_LIST")
        }
        activity.startActivity(intent)

        return true
    }

}
