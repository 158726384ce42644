/*
 * Predicate that binds a widget id and a raw List and hands both, with each tested widget, to
 * DashboardHost.isWidgetNewInTab. The list reference is stored as given, so changes made to it
 * later are seen by test.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import java.util.List;
import java.util.function.Predicate;

public final class WidgetListFilter implements Predicate<Widget> {
    public final int widgetId;
    public final List widgets;

    public WidgetListFilter(int widgetId, List widgets) {
        this.widgetId = widgetId;
        this.widgets = widgets;
    }

    @Override
    public boolean test(Widget widget) {
        return DashboardHost.isWidgetNewInTab(widgetId, widgets, widget);
    }
}
