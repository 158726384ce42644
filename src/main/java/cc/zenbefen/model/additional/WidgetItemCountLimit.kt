/*
 * Gives each variant a cap on items per widget type; PlanBased derives both caps from the plan,
 * while the other variants use fixed values.
 */
package cc.zenbefen.model.additional

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf

import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType

sealed class WidgetItemCountLimit(
    val limitMap: ArrayMap<WidgetType, Int>
) : FeatureLimit() {

    /**
     * A tabs limit of -1 or below becomes 20 (e.g. -5 gives 20), while 0 is kept; for the graph,
     * only exactly -1 becomes 4, and any other value is raised to at least 1, so 0 or -2 give 1
     * and 6 stays 6.
     */
    data class PlanBased(val plan: Plan) : WidgetItemCountLimit(
        arrayMapOf(
            WidgetType.TABS to if (plan.mobileDeviceTabsLimit <= -1) 20 else plan.mobileDeviceTabsLimit,
            WidgetType.ENHANCED_GRAPH to if (plan.graphDSLimit == -1) 4 else plan.graphDSLimit.coerceAtLeast(1),
        )
    )

    data object FreePlan : WidgetItemCountLimit(
        arrayMapOf(
            WidgetType.TABS to 2,
            WidgetType.ENHANCED_GRAPH to 1,
        )
    )

    data object PlusPlan : WidgetItemCountLimit(
        arrayMapOf(
            WidgetType.TABS to 3,
            WidgetType.ENHANCED_GRAPH to 4,
        )
    )

    data object ProPlan : WidgetItemCountLimit(
        arrayMapOf(
            WidgetType.TABS to 20,
            WidgetType.ENHANCED_GRAPH to 4,
        )
    )

    data object Default : WidgetItemCountLimit(
        arrayMapOf(
            WidgetType.TABS to 20,
            WidgetType.ENHANCED_GRAPH to 4,
        )
    )

}
