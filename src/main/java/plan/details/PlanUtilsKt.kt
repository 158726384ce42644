/*
 * Plan helpers: one reads a plan's widget-support limit, the other turns a plan description into a
 * detail item whose icon and colour depend on availability.
 */
package plan.details

import app.device.state.FeatureLimitHelper
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.DetailItem
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.SupportedWidgets
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanDescription

/**
 * The cast throws if the helper returns null or a limit of another type for WIDGET_SUPPORT.
 */
fun findSupportedWidgets(plan: Plan?, featureLimitHelper: FeatureLimitHelper): SupportedWidgets {
    return featureLimitHelper.getLimit(plan, Feature.WIDGET_SUPPORT) as SupportedWidgets
}

/**
 * Copies text and boldSpan unchanged; both the icon resource and iconColor are picked from
 * available alone.
 */
fun PlanDescription.toDetailItem(): DetailItem {
    return DetailItem(
        text,
        if (available) ResourceIds.planFeatureAvailable else ResourceIds.planFeatureUnavailable,
        iconColor = if (available) 11 else 4,
        boldSpan = boldSpan
    )
}
