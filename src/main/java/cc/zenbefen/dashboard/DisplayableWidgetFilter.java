/*
 * Stateless Predicate that hands each widget to DashboardHost.isAssignedToTab, so that check can
 * be passed anywhere a Predicate is accepted.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

import java.util.function.Predicate;

public final class DisplayableWidgetFilter implements Predicate<Widget> {

    public DisplayableWidgetFilter() {

    }

    @Override
    public boolean test(Widget widget) {
        return DashboardHost.isAssignedToTab(widget);
    }
}
