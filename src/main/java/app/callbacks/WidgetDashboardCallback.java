/*
 * Single-method listener handed the WidgetPageDashboardActivity instance to act on.
 */
package app.callbacks;

import cc.zenbefen.pages.activity.WidgetPageDashboardActivity;

public interface WidgetDashboardCallback {
    void onWidgetDashboard(WidgetPageDashboardActivity activity);
}
