/*
 * Holds feature switches and options for the constructor, with every field defaulted, and replaces
 * the generated equality so the array of excluded graph periods is compared by content. By default
 * only DAY_15_MIN is excluded and the menu is a new DashboardWidgetCatalog.
 */
package app.templates

import app.weltera.DashboardWidgetCatalog
import app.factory.SearchWidgetSource
import cc.zenbefen.model.core.enums.GraphPeriod

data class ConstructorSettings(
    val oldTemplatesSupport: Boolean = false,
    val oldWidgetsSupport: Boolean = false,
    val groupsSupport: Boolean = false,
    val excludedGraphPeriods: Array<GraphPeriod> = arrayOf(GraphPeriod.DAY_15_MIN),
    val analyticsSupport: Boolean = false,
    val menu: SearchWidgetSource = DashboardWidgetCatalog(),
    val wrapHeightSupport: Boolean = false,
    val blueprintsSupport: Boolean = false,
    val previewThemeResId: Int? = null
) {
    // previewThemeResId does not take part in equality or the hash code
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConstructorSettings

        if (oldTemplatesSupport != other.oldTemplatesSupport) return false
        if (oldWidgetsSupport != other.oldWidgetsSupport) return false
        if (groupsSupport != other.groupsSupport) return false
        // Content comparison makes two settings built with separate arrays of the same periods
        // equal, where array reference equality would call them different.
        if (!excludedGraphPeriods.contentEquals(other.excludedGraphPeriods)) return false
        if (analyticsSupport != other.analyticsSupport) return false
        if (menu != other.menu) return false
        if (wrapHeightSupport != other.wrapHeightSupport) return false
        if (blueprintsSupport != other.blueprintsSupport) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order that equals checks them, each step multiplying the
        // running result by 31.
        var result = oldTemplatesSupport.hashCode()
        result = 31 * result + oldWidgetsSupport.hashCode()
        result = 31 * result + groupsSupport.hashCode()
        // contentHashCode keeps the hash in step with contentEquals, so equal settings give the
        // same hash code.
        result = 31 * result + excludedGraphPeriods.contentHashCode()
        result = 31 * result + analyticsSupport.hashCode()
        result = 31 * result + menu.hashCode()
        result = 31 * result + wrapHeightSupport.hashCode()
        result = 31 * result + blueprintsSupport.hashCode()
        return result
    }
}
