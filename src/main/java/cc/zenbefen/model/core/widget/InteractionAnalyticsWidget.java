/*
 * Contract for widgets whose InteractionAnalytics object can be read and replaced.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;

public interface InteractionAnalyticsWidget {
    WidgetAnalytics.InteractionAnalytics getAnalytics();
    void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics);
}
