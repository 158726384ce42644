package app.widget.filter

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget

/**
 * Locks the widgets the plan does not include (WidgetBillingController): dims a locked widget
 * under an overlay, shows the upgrade bar on a dashboard that holds locked widgets and opens the
 * billing screen for a locked widget's type.
 */
interface BillingChecker {

    val isLimitActive: Boolean

    fun register(fragment: Fragment)

    fun refresh(fragment: Fragment)

    /** Dims the view and covers it when the widget is locked; returns whether it is. */
    fun updateWidgetLock(view: View, widget: Widget): Boolean

    fun showUpgradeBar(fragment: Fragment, widgetList: WidgetList)

    fun cancelPendingMessages(fragment: Fragment)

    fun isWidgetLocked(widget: Widget): Boolean

    /** Opens billing for the widget type when it is locked; returns whether billing was opened. */
    fun launchBillingForWidget(content: Context, widgetType: WidgetType): Boolean
}
