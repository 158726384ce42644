/*
 * Contract for widgets whose ButtonOrSwitchAnalytics object can be read and replaced.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;

public interface ButtonOrSwitchAnalyticsWidget {

    WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics();

    void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics);

}
