/*
 * Shows a tabs widget in a Material tab layout and reports tab selections. bindContent treats the
 * root view as the tab layout and attaches the lazily created TabListener, and applyStyle reads a
 * plan limit on the number of tabs. bindWidget refreshes the listener's id and label maps, then
 * matches the existing tabs to the labels. It removes extra tabs, relabels the ones it keeps,
 * appends any missing ones and restores the selection. bindWidget uses !! on tabLayout, so
 * bindContent must run first. applyUpdate and onBindExtras give the listener its callbacks.
 */
package app.dashboard.widgets

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import app.dashboard.adapters.DashboardEventListener
import app.resources5.ResourceIds
import app.widget.filter.PlanLimitHolder
import cc.zenbefen.dashboard.IndexCallback
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.theme.material.ZenbefenMaterialTabLayout
import com.google.android.material.tabs.TabLayout

internal class TabsDelegate(
    layoutId: Int = LayoutIds.tabs,
) : WidgetUpdateBase(
    layoutId,
) {

    private var tabLayout: ZenbefenMaterialTabLayout? = null
    /**
     * -1 means no limit; applyStyle sets it, and any positive value caps the number of tabs.
     */
    private var tabLimit = -1

    override fun onBindExtras(
        view: View,
        actionHandler: DashboardEventListener?,
    ) {
        super.onBindExtras(view, actionHandler)
        // The first access to tabListener creates it, and the same instance is used for every bind
        // of this delegate.
        tabListener.setActionHandler(actionHandler)
    }

    override fun setClickListener(view: View, widget: Widget, listener: View.OnClickListener?) {
        // The click listener is set on the whole view, regardless of the widget.
        view.setOnClickListener(listener)
    }

    override fun setInteractive(isInteractive: Boolean) {
        super.setInteractive(isInteractive)
        // Selection analytics are reported only while the widget is interactive.
        tabListener.setAnalyticsEnabled(isInteractive)
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        widget as Tabs

        // Ids and labels are refreshed before any tab is added. This matters because addTab(tab,
        // true) below selects a tab while the listener is attached, and the listener then needs
        // the current maps.
        tabListener.updateTabs(widget)

        val tabs = widget.tabsLabels
        val tabsSize = tabs.size

        var selectionIndex = widget.selectionIndex

        val resources = view.resources

        val currentTabCount: Int
        var inputCount: Int
        // With a limit, the wanted count is capped and an out-of-range selection falls back to the
        // first tab. For example, limit 3 with selectionIndex 4 selects 0.
        if (tabLimit > 0) {
            currentTabCount = tabLayout!!.tabCount
            inputCount = tabs.size.coerceAtMost(tabLimit)
            if (selectionIndex >= tabLimit) {
                selectionIndex = 0
            }
        } else {
            currentTabCount = tabLayout!!.tabCount
            inputCount = tabsSize
        }
        // Clipping is turned on only when the widget's y is nonzero; with y 0 the children may
        // draw outside the layout's bounds.
        val hasYMargin = widget.y != 0
        tabLayout!!.clipChildren = hasYMargin
        tabLayout!!.clipToPadding = hasYMargin

        // With no labels, all tabs are removed and the selection steps are skipped.
        if (inputCount == 0) {
            if (currentTabCount > 0) {
                tabLayout!!.removeAllTabs()
            }
        } else {
            // Calls removeTabAt(inputCount) once per surplus tab with the same index. For example, 5
            // existing and 3 wanted gives two calls at index 3.
            if (currentTabCount > inputCount) {
                for (j in inputCount until currentTabCount) {
                    tabLayout!!.removeTabAt(inputCount)
                }
            }

            var inputPos = 0
            // After the removals, the first inputCount tabs are relabeled in order. inputPos
            // counts how many were handled, so the loop below starts adding at that position.
            for (i in 0 until currentTabCount) {
                if (i < inputCount) {
                    val tab = tabLayout!!.getTabAt(i)
                    if (tab != null) {
                        if (TextUtils.isEmpty(tabs[inputPos])) {
                            // An empty label gets the default text, formatted with the 1-based
                            // position; for example, index 0 is passed as 1.
                            tab.setText(resources.getString(ResourceIds.defaultTabLabel, inputPos + 1))
                        } else {
                            tab.setText(tabs[inputPos])
                        }
                        (tab.customView as TextView?)?.text = tab.text
                        inputPos++
                    }
                }
            }

            var selectionRestored = false
            // Remaining labels become new tabs. If the selected index is among them, it is added
            // through addTab(tab, true), and the selection is then already restored.
            if (inputPos < inputCount) {
                for (i in inputPos until inputCount) {
                    val tab = tabLayout!!.newTab()
                    if (TextUtils.isEmpty(tabs[i])) {
                        tab.setText(resources.getString(ResourceIds.defaultTabLabel, i + 1))
                    } else {
                        tab.setText(tabs[i])
                    }
                    if (selectionIndex == i) {
                        selectionRestored = true
                        tabLayout!!.addTab(tab, true)
                    } else {
                        tabLayout!!.addTab(tab)
                    }
                }
            }

            if (!selectionRestored) {
                // Select the tab without notifying the listener
                tabLayout!!.removeOnTabSelectedListener(tabListener)
                // getTabAt returns null for an index out of range, such as -1, and then no tab is
                // selected.
                tabLayout!!.getTabAt(selectionIndex)?.select()
                tabLayout!!.addOnTabSelectedListener(tabListener)
            }

            // setScrollPosition is called only when the selected position still differs from selectionIndex.
            if (tabLayout!!.selectedTabPosition != selectionIndex
            ) {
                tabLayout!!.setScrollPosition(selectionIndex, 0f, true)
            }
        }
    }

    override fun applyUpdate(widgetHandler: IndexCallback?) {
        tabListener.setWidgetHandler(widgetHandler)
    }

    override fun applyStyle(limits: PlanLimitHolder?) {
        // With no limits, or no limit for tabs, this falls back to -1, which means no limit.
        tabLimit = limits?.getWidgetItemCountLimit(WidgetType.TABS)
            ?: -1
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // The delegate's root view must itself be the tab layout, or this cast throws.
        tabLayout = view as ZenbefenMaterialTabLayout
        tabLayout?.addOnTabSelectedListener(tabListener)
    }

    override fun onRecycle(view: View) {
        tabListener.setWidgetHandler(null)
        // Detaches the listener, but it keeps its action handler and maps for the next bind.
        tabLayout?.removeOnTabSelectedListener(tabListener)
        tabLayout = null
    }

    private val tabListener: TabListener by lazy { TabListener() }

    /**
     * Listens to selection changes in tabs and informs target.
     */
    private class TabListener : TabLayout.OnTabSelectedListener {

        /**
         * Maps tab positions to tab ids; it is filled only outside compatibility mode, and lookups
         * fall back to the position itself.
         */
        private val tabIds = SparseIntArray()
        private val tabLabels = SparseArray<String?>()
        private var widgetHandler: IndexCallback? = null
        private var actionHandler: DashboardEventListener? = null
        private var analyticsEnabled = false
        private var analytics: WidgetAnalytics.InteractionAnalytics? = null

        override fun onTabSelected(tab: TabLayout.Tab) {
            val position = tab.position
            // For example, with ids {0: 7, 1: 3}, selecting position 1 reports 3; with an empty
            // map it reports 1.
            val id = tabIds.get(position, position)
            widgetHandler?.onIndexChanged(id)
            if (analyticsEnabled && actionHandler != null) {
                analytics?.let {
                    if (it.enabled && !it.title.isNullOrEmpty()) {
                        // The label may be null and is passed on as it is.
                        val pair = tabLabels.get(position)
                        actionHandler?.onStringPairUpdate(it.title!!, pair)
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // no op
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // When widget is in compatibility mode, per-tab IDs are not supported.
            // Use position index as ID (tab.getPosition() == id == selectionIndex).
            // Otherwise, per-tab IDs can be used to support flexible ordering.
            val position = tab.position
            val id = tabIds.get(position, position)
            widgetHandler?.onIndexChanged(id)
        }

        fun setActionHandler(actionHandler: DashboardEventListener?) {
            this.actionHandler = actionHandler
        }

        fun setWidgetHandler(widgetHandler: IndexCallback?) {
            this.widgetHandler = widgetHandler
        }

        fun setAnalyticsEnabled(analyticsEnabled: Boolean) {
            this.analyticsEnabled = analyticsEnabled
        }

        fun updateTabs(tabs: Tabs) {
            tabLabels.clear()
            if (tabs.isCompatibilityMode) {
                // Compatibility mode empties the id map, so positions are reported as ids; in the
                // other mode, ids are written for each position.
                tabIds.clear()
                var count = 0
                for (tab in tabs.tabs) {
                    tabLabels.put(count++, tab.label)
                }
            } else {
                var count = 0
                for (tab in tabs.tabs) {
                    tabIds.put(count, tab.id)
                    tabLabels.put(count++, tab.label)
                }
            }

            // Stored for use on later selections; if the widget has no analytics, this is null and
            // nothing is reported.
            analytics = tabs.analytics?.copy()
        }
    }

}
