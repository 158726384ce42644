package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

/**
 * A dashboard listener that ignores every event; screens override the ones they handle.
 */
public abstract class DashboardListenerAdapter implements DashboardListener {

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTabChanged(int tabId) {
    }

    @Override
    public void onWidgetOverlayClick(Widget widget) {
    }
}
