package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

/**
 * Told by the widget dashboard when it is pulled to refresh, when its shown tab changes and when a
 * locked widget's overlay is tapped.
 */
public interface DashboardListener {

    void onRefresh();

    void onTabChanged(int tabId);

    void onWidgetOverlayClick(Widget widget);
}
