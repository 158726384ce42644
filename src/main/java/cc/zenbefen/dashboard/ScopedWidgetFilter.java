/*
 * Predicate that captures a DashboardRefreshLayout, a scope id and an integer widget type at
 * construction. It passes them, together with each tested widget, to
 * DashboardHost.isVisibleInRange. The fields are public and final, so the bound values stay fixed
 * once the filter is built.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import java.util.function.Predicate;

public final class ScopedWidgetFilter implements Predicate<Widget> {
    public final DashboardRefreshLayout host;
    public final int scopeId;
    public final int widgetType;

    public ScopedWidgetFilter(DashboardRefreshLayout host,
                              int scopeId,
                              int widgetType) {
        this.host   = host;
        this.scopeId    = scopeId;
        this.widgetType = widgetType;
    }

    @Override
    public boolean test(Widget strip) {
        return DashboardHost.isVisibleInRange(host, scopeId, widgetType, strip);
    }
}
