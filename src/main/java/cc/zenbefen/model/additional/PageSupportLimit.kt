/*
 * Sets per-plan caps on how many widget, device-info-tab and welcome pages may exist, plus an
 * overall page cap. Each subclass picks the three per-type caps, and the overall cap defaults to
 * their sum unless a subclass passes its own. PlanBased derives every cap from a billing Plan and
 * falls back to the fixed FreePlan, PlusPlan or ProPlan objects. isAvailable reads only the
 * overall cap.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class PageSupportLimit(
    open val widgetPageCountMax: Int = PAGES_WIDGET_COUNT_MAX,
    open val deviceInfoTabPageCountMax: Int = PAGES_DEVICE_INFO_TAB_COUNT_MAX,
    open val welcomePageCountMax: Int = PAGES_WELCOME_COUNT_MAX,
    open val generalPageCountMax: Int = widgetPageCountMax + deviceInfoTabPageCountMax + welcomePageCountMax,
) : FeatureLimit() {

    /**
     * Only the overall cap is checked, so FreePlan (0) gives false and ProPlan (20 + 5 + 1 = 26)
     * gives true.
     */
    val isAvailable: Boolean get() = generalPageCountMax > 0

    /**
     * FreePlan and PlusPlan carry the same all-zero caps, so neither allows any page.
     */
    internal data object FreePlan : PageSupportLimit(widgetPageCountMax = 0, deviceInfoTabPageCountMax = 0, welcomePageCountMax = 0, generalPageCountMax = 0)

    internal data object PlusPlan : PageSupportLimit(widgetPageCountMax = 0, deviceInfoTabPageCountMax = 0, welcomePageCountMax = 0, generalPageCountMax = 0)

    /**
     * All defaults apply, so the overall cap is 20 + 5 + 1 = 26.
     */
    internal data object ProPlan : PageSupportLimit()

    internal data object Default : PageSupportLimit()

    /**
     * The overall cap is not passed, so it becomes the sum of these three values; for example,
     * Custom(widgetPageCountMax = 3) gives 3 + 5 + 1 = 9.
     */
    internal data class Custom(
        override val widgetPageCountMax: Int = PAGES_WIDGET_COUNT_MAX,
        override val deviceInfoTabPageCountMax: Int = PAGES_DEVICE_INFO_TAB_COUNT_MAX,
        override val welcomePageCountMax: Int = PAGES_WELCOME_COUNT_MAX,
    ) : PageSupportLimit(
        widgetPageCountMax = widgetPageCountMax,
        deviceInfoTabPageCountMax = deviceInfoTabPageCountMax,
        welcomePageCountMax = welcomePageCountMax,
    )

    // A negative mobile pages limit falls back to the limits of the plan's group.
    internal data class PlanBased(val plan: Plan) : PageSupportLimit(
        widgetPageCountMax = if (plan.mobilePagesLimit < 0) when (PlanGroup.valueOf(plan.type)) {
            PlanGroup.FREE -> FreePlan.widgetPageCountMax
            PlanGroup.PLUS -> PlusPlan.widgetPageCountMax
            PlanGroup.PRO -> ProPlan.widgetPageCountMax
        } else PAGES_WIDGET_COUNT_MAX,
        deviceInfoTabPageCountMax = if (plan.mobilePagesLimit < 0) when (PlanGroup.valueOf(plan.type)) {
            PlanGroup.FREE -> FreePlan.deviceInfoTabPageCountMax
            PlanGroup.PLUS -> PlusPlan.deviceInfoTabPageCountMax
            PlanGroup.PRO -> ProPlan.deviceInfoTabPageCountMax
        } else PAGES_DEVICE_INFO_TAB_COUNT_MAX,
        welcomePageCountMax = if (PlanGroup.valueOf(plan.type) == PlanGroup.PRO) PAGES_WELCOME_COUNT_MAX else 0,
        generalPageCountMax = if (plan.mobilePagesLimit < 0) when (PlanGroup.valueOf(plan.type)) {
            // A non-negative limit becomes the overall cap while widget and tab caps stay at 20
            // and 5; for example, a limit of 10 gives an overall cap of 10, and a limit of 0 makes
            // isAvailable false.
            PlanGroup.FREE -> FreePlan.generalPageCountMax
            PlanGroup.PLUS -> PlusPlan.generalPageCountMax
            PlanGroup.PRO -> ProPlan.generalPageCountMax
        } else plan.mobilePagesLimit,
    )

    companion object {
        const val PAGES_WIDGET_COUNT_MAX = 20
        const val PAGES_DEVICE_INFO_TAB_COUNT_MAX = 5
        const val PAGES_WELCOME_COUNT_MAX = 1
    }
}
