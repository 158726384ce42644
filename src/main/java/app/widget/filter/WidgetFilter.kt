package app.widget.filter

import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.enums.WidgetType

/**
 * Tells the widget menus which widget types the current plan locks.
 */
interface WidgetFilter {
    /**
     * Follows the plan through the server responses the fragment observes.
     */
    fun registerFragment(fragment: Fragment)

    /**
     * Reads the plan again, as when the fragment comes back to the screen.
     */
    fun refreshPlan(fragment: Fragment) {}

    fun isWidgetLocked(widgetType: WidgetType): Boolean
}
