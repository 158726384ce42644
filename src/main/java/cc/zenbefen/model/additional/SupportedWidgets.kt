/*
 * Gives each billing tier, and each individual Plan, the widget types it may use as two arrays:
 * supported and notSupported, the rest of WidgetType's entries. Fixed tiers read the two private
 * lists in the companion. PlanBased resolves a Plan through supportedFor and notSupportedFor,
 * which prefer the plan's own mobileWidgets list and otherwise fall back to the tier named by
 * plan.type. In each variant the two arrays together cover every entry, and no type is in both.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType

/**
 * notSupported defaults to empty, so variants that pass only the full list, such as ProPlan and
 * Default, block nothing.
 */
sealed class SupportedWidgets(val supported: Array<WidgetType>, val notSupported: Array<WidgetType> = emptyArray()) : FeatureLimit() {

    /**
     * Included in Free plan;
     */
    data object FreePlan: SupportedWidgets(FREE_SUPPORTED_WIDGETS,
        ALL_WIDGETS.filter { it !in FREE_SUPPORTED_WIDGETS }.toTypedArray()
    )

    /**
     * Included in Plus plan;
     */
    data object PlusPlan: SupportedWidgets(PLUS_SUPPORTED_WIDGETS,
        ALL_WIDGETS.filter { it !in PLUS_SUPPORTED_WIDGETS }.toTypedArray()
    )

    /**
     * Included in Pro plan;
     */
    data object ProPlan: SupportedWidgets(ALL_WIDGETS)

    /**
     * Not plan - based configuration;
     */
    data object Default: SupportedWidgets(ALL_WIDGETS)

    /**
     * Plan - based configuration;
     */
    data class PlanBased(val plan: Plan): SupportedWidgets(supportedFor(plan), notSupportedFor(plan))

    companion object {
        // Built from WidgetType.entries, so a newly added entry is supported on Pro and Default.
        // It lands in notSupported for Free and Plus until it is added to their lists.
        private val ALL_WIDGETS: Array<WidgetType> = WidgetType.entries.toTypedArray()

        private val PLUS_SUPPORTED_WIDGETS = arrayOf(
            WidgetType.BUTTON,
            WidgetType.STYLED_BUTTON,
            WidgetType.ICON_BUTTON,
            WidgetType.IMAGE_BUTTON,
            WidgetType.SLIDER,
            WidgetType.VERTICAL_SLIDER,
            WidgetType.STEP_SLIDER,
            WidgetType.VERTICAL_STEP_SLIDER,
            WidgetType.TWO_AXIS_JOYSTICK,
            WidgetType.RGB,
            WidgetType.RGB_LIGHT_CONTROL,
            WidgetType.STEP,
            WidgetType.VERTICAL_STEP,
            WidgetType.SWITCH,
            WidgetType.DIGIT4_DISPLAY,
            WidgetType.LABELED_VALUE_DISPLAY,
            WidgetType.LED,
            WidgetType.GAUGE,
            WidgetType.RADIAL_GAUGE,
            WidgetType.LCD,
            WidgetType.ENHANCED_GRAPH,
            WidgetType.TERMINAL,
            WidgetType.VIDEO,
            WidgetType.VERTICAL_LEVEL_DISPLAY,
            WidgetType.LEVEL_DISPLAY,
            WidgetType.IMAGE,
            WidgetType.ICON,
            WidgetType.IMAGE_ANIMATION,
            WidgetType.MENU,
            WidgetType.TEXT_INPUT,
            WidgetType.NUMBER_INPUT,
            WidgetType.TIME_INPUT,
            WidgetType.SEGMENTED_CONTROL,
            WidgetType.TEXT,
            WidgetType.PLAYER,
            WidgetType.TABS,
            WidgetType.LINK_IMAGE_BUTTON,
            WidgetType.NOT_SUPPORTED,
            WidgetType.DEVICE_STATUS,
            WidgetType.DEVICE_LAST_REPORTED,
            WidgetType.BATTERY
        )

        // Sixteen types. NOT_SUPPORTED is listed here and in the Plus list, so it never lands in
        // those tiers' notSupported arrays.
        private val FREE_SUPPORTED_WIDGETS = arrayOf(
            WidgetType.BUTTON,
            WidgetType.SLIDER,
            WidgetType.TWO_AXIS_JOYSTICK,
            WidgetType.RGB,
            WidgetType.DIGIT4_DISPLAY,
            WidgetType.LABELED_VALUE_DISPLAY,
            WidgetType.LED,
            WidgetType.GAUGE,
            WidgetType.LCD,
            WidgetType.ENHANCED_GRAPH,
            WidgetType.TERMINAL,
            WidgetType.TIME_INPUT,
            WidgetType.PLAYER,
            WidgetType.LINK_IMAGE_BUTTON,
            WidgetType.TABS,
            WidgetType.NOT_SUPPORTED
        )

        private fun supportedFor(plan: Plan): Array<WidgetType> {
            return when {
                // A non-empty mobileWidgets overrides the tier: for example [BUTTON, LED] makes
                // exactly those two supported, even when plan.type is Pro. A null or empty list
                // falls through to plan.type.
                !plan.mobileWidgets.isNullOrEmpty() -> plan.mobileWidgets!!
                else -> when (PlanGroup.valueOf(plan.type)) {
                    PlanGroup.PRO -> ProPlan.supported
                    PlanGroup.PLUS -> PlusPlan.supported
                    PlanGroup.FREE -> FreePlan.supported
                }
            }
        }

        private fun notSupportedFor(plan: Plan): Array<WidgetType> {
            return when {
                // Complement of the same mobileWidgets list, so with [BUTTON, LED] every other
                // WidgetType is reported as not supported.
                !plan.mobileWidgets.isNullOrEmpty() -> ALL_WIDGETS.filter {
                    it !in plan.mobileWidgets!!
                }.toTypedArray()
                else -> when (PlanGroup.valueOf(plan.type)) {
                    PlanGroup.PRO -> ProPlan.notSupported
                    PlanGroup.PLUS -> PlusPlan.notSupported
                    PlanGroup.FREE -> FreePlan.notSupported
                }
            }
        }
    }
}
