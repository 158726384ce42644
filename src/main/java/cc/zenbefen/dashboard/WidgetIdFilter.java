/*
 * Predicate that binds one widget id and hands it, with each tested widget, to
 * DashboardHost.isWidgetInTab, so the check can go anywhere a Predicate is accepted.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import java.util.function.Predicate;

public final class WidgetIdFilter implements Predicate<Widget> {

    public final int widgetId;

    public WidgetIdFilter(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public boolean test(Widget widget) {
        return DashboardHost.isWidgetInTab(widgetId, widget);
    }
}
