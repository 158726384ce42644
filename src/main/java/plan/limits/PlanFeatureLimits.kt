/*
 * Maps a plan group or a concrete plan, together with a feature, to the FeatureLimit object that
 * governs that feature. limitForGroup picks a fixed per-tier constant: PRO and PLUS each have
 * their own table, and every other group falls through to the free table. limitForPlan builds
 * plan-specific limits from the Plan itself, except for user invites and organization support. For
 * those two it converts the plan's type into a group and calls limitForGroup. A missing plan is
 * treated as the FREE group, and isAvailable always reports true.
 */
package plan.limits

import cc.zenbefen.model.additional.AutomationActionListLimit
import cc.zenbefen.model.additional.AutomationListLimit
import cc.zenbefen.model.additional.ButtonWidgetFeatureLimit
import cc.zenbefen.model.additional.DataStreamListLimit
import cc.zenbefen.model.additional.DeviceListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.FeatureLimit
import cc.zenbefen.model.additional.OrganizationSupportLimit
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.SupportedWidgets
import cc.zenbefen.model.additional.TemplateListLimit
import cc.zenbefen.model.additional.UserInviteLimit
import cc.zenbefen.model.additional.UserListLimit
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.additional.WidgetListLimit
import cc.zenbefen.model.core.billing.Plan
import app.device.state.FeatureLimitHelper

class PlanFeatureLimits : FeatureLimitHelper {

    /**
     * Each when lists every Feature without an else branch, so as expressions they must be
     * exhaustive, and adding a Feature entry requires a new branch in all three tier tables and in
     * limitForPlan. Example: (PLUS, DEVICE_LIST) returns DeviceListLimit.PlusPlan, while (FREE,
     * DEVICE_LIST) reaches the final else and returns DeviceListLimit.FreePlan.
     */
    override fun limitForGroup(planGroup: PlanGroup, feature: Feature): FeatureLimit =
        if (planGroup == PlanGroup.PRO) {
            when (feature) {
                Feature.WIDGET_SUPPORT -> SupportedWidgets.ProPlan
                Feature.WIDGET_ITEM_COUNT -> WidgetItemCountLimit.ProPlan
                Feature.BUTTON_TYPE -> ButtonWidgetFeatureLimit.ProPlan
                Feature.PAGE_SUPPORT -> PageSupportLimit.ProPlan
                Feature.DATA_STREAM_LIST -> DataStreamListLimit.ProPlan
                Feature.TEMPLATE_LIST -> TemplateListLimit.ProPlan
                Feature.AUTOMATION_LIST -> AutomationListLimit.ProPlan
                Feature.AUTOMATION_ACTION_LIST -> AutomationActionListLimit.ProPlan
                Feature.USER_INVITE -> UserInviteLimit.ProPlan
                Feature.ORGANIZATION_SUPPORT -> OrganizationSupportLimit.ProPlan
                // WIDGET_LIST maps to WidgetListLimit.Default in all three tiers, so the group
                // never changes this limit; only limitForPlan varies it, through PlanBased.
                Feature.WIDGET_LIST -> WidgetListLimit.Default
                Feature.DEVICE_LIST -> DeviceListLimit.ProPlan
                Feature.USER_LIST -> UserListLimit.ProPlan
            }
        } else if (planGroup == PlanGroup.PLUS) {
            when (feature) {
                Feature.WIDGET_SUPPORT -> SupportedWidgets.PlusPlan
                Feature.WIDGET_ITEM_COUNT -> WidgetItemCountLimit.PlusPlan
                Feature.BUTTON_TYPE -> ButtonWidgetFeatureLimit.PlusPlan
                Feature.PAGE_SUPPORT -> PageSupportLimit.PlusPlan
                Feature.DATA_STREAM_LIST -> DataStreamListLimit.PlusPlan
                Feature.TEMPLATE_LIST -> TemplateListLimit.PlusPlan
                Feature.AUTOMATION_LIST -> AutomationListLimit.PlusPlan
                Feature.AUTOMATION_ACTION_LIST -> AutomationActionListLimit.PlusPlan
                Feature.USER_INVITE -> UserInviteLimit.PlusPlan
                Feature.ORGANIZATION_SUPPORT -> OrganizationSupportLimit.PlusPlan
                Feature.WIDGET_LIST -> WidgetListLimit.Default
                Feature.DEVICE_LIST -> DeviceListLimit.PlusPlan
                Feature.USER_LIST -> UserListLimit.PlusPlan
            }
        } else {
            when (feature) {
                Feature.WIDGET_SUPPORT -> SupportedWidgets.FreePlan
                Feature.WIDGET_ITEM_COUNT -> WidgetItemCountLimit.FreePlan
                Feature.BUTTON_TYPE -> ButtonWidgetFeatureLimit.FreePlan
                Feature.PAGE_SUPPORT -> PageSupportLimit.FreePlan
                Feature.DATA_STREAM_LIST -> DataStreamListLimit.FreePlan
                Feature.TEMPLATE_LIST -> TemplateListLimit.FreePlan
                Feature.AUTOMATION_LIST -> AutomationListLimit.FreePlan
                Feature.AUTOMATION_ACTION_LIST -> AutomationActionListLimit.FreePlan
                Feature.USER_INVITE -> UserInviteLimit.FreePlan
                Feature.ORGANIZATION_SUPPORT -> OrganizationSupportLimit.FreePlan
                Feature.WIDGET_LIST -> WidgetListLimit.Default
                Feature.DEVICE_LIST -> DeviceListLimit.FreePlan
                Feature.USER_LIST -> UserListLimit.FreePlan
            }
        }

    override fun limitForPlan(plan: Plan?, feature: Feature): FeatureLimit =
        if (plan == null) {
            limitForGroup(PlanGroup.FREE, feature)
        } else {
            when (feature) {
                Feature.WIDGET_SUPPORT -> SupportedWidgets.PlanBased(plan)
                Feature.WIDGET_ITEM_COUNT -> WidgetItemCountLimit.PlanBased(plan)
                Feature.BUTTON_TYPE -> ButtonWidgetFeatureLimit.PlanBased(plan)
                Feature.PAGE_SUPPORT -> PageSupportLimit.PlanBased(plan)
                Feature.DATA_STREAM_LIST -> DataStreamListLimit.PlanBased(plan)
                Feature.TEMPLATE_LIST -> TemplateListLimit.PlanBased(plan)
                Feature.AUTOMATION_LIST -> AutomationListLimit.PlanBased(plan)
                Feature.AUTOMATION_ACTION_LIST -> AutomationActionListLimit.PlanBased(plan)
                // These two features ignore plan-specific data: plan.type is turned into a
                // PlanGroup and the fixed tier constant for that group is returned, so a plan
                // whose type yields neither PRO nor PLUS gets the free value.
                Feature.USER_INVITE -> limitForGroup(PlanGroup.Companion.valueOf(plan.type), feature)
                Feature.ORGANIZATION_SUPPORT -> limitForGroup(PlanGroup.Companion.valueOf(plan.type), feature)
                Feature.WIDGET_LIST -> WidgetListLimit.PlanBased(plan)
                Feature.DEVICE_LIST -> DeviceListLimit.PlanBased(plan)
                Feature.USER_LIST -> UserListLimit.PlanBased(plan)
            }
        }

    /**
     * Reports that this helper can always supply limits; PlanLimitChecker.isActive relies on this
     * when the user is not a super admin.
     */
    override fun isAvailable(): Boolean = true
}
