/*
 * Lists the ButtonType values each plan tier may use. PlanBased picks the list from the plan's
 * type and page limit.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.widget.controllers.ButtonType

sealed class ButtonWidgetFeatureLimit(val buttonTypeArray : Array<ButtonType>) : FeatureLimit() {

    companion object {
        /**
         * Built once, so Default, ProPlan and PRO plans share this array instance.
         */
        private val ALL_TYPES = ButtonType.entries.toTypedArray()
    }

    data object Default : ButtonWidgetFeatureLimit(buttonTypeArray = ALL_TYPES)

    data object FreePlan : ButtonWidgetFeatureLimit(buttonTypeArray = arrayOf(ButtonType.PUSH, ButtonType.SWITCH))

    data object PlusPlan : ButtonWidgetFeatureLimit(buttonTypeArray = arrayOf(ButtonType.PUSH, ButtonType.SWITCH, ButtonType.PAGE))

    data object ProPlan : ButtonWidgetFeatureLimit(buttonTypeArray = ALL_TYPES)

    data class PlanBased(val plan: Plan) : ButtonWidgetFeatureLimit(
        buttonTypeArray = when(PlanGroup.valueOf(plan.type)) {
            PlanGroup.PRO -> ALL_TYPES
            /**
             * A mobilePagesLimit of 0 drops PAGE, and any other value, including a negative one,
             * keeps it.
             */
            PlanGroup.PLUS -> if (plan.mobilePagesLimit != 0) {
                arrayOf(ButtonType.PUSH, ButtonType.SWITCH, ButtonType.PAGE)
            } else {
                arrayOf(ButtonType.PUSH, ButtonType.SWITCH)
            }
            PlanGroup.FREE -> arrayOf(ButtonType.PUSH, ButtonType.SWITCH)
        }
    )

}
