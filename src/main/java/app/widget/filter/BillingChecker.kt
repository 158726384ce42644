package app.widget.filter

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget

/**
 * Locks the widgets on a dashboard that the current plan does not support: dims and covers their
 * views, offers the upgrade and opens the billing screen for them.
 */
interface BillingChecker {
    /**
     * False when no plan limits apply, as for super admins.
     */
    val isLimitActive: Boolean

    fun register(fragment: Fragment)

    fun refresh(fragment: Fragment) {}

    /**
     * Locks or unlocks the widget's view; true when it is locked.
     */
    fun updateWidgetLock(view: View, widget: Widget): Boolean

    /**
     * Offers the upgrade when the list holds widgets the plan does not support.
     */
    fun showUpgradeBar(fragment: Fragment, widgetList: WidgetList)

    fun cancelPendingMessages(fragment: Fragment) {}

    fun isWidgetLocked(widget: Widget): Boolean

    /**
     * True when the type is locked and the billing screen was opened for it.
     */
    fun launchBillingForWidget(content: Context, widgetType: WidgetType): Boolean
}
