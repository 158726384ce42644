/*
 * Declares a getter and setter pair for a WidgetAnalytics.ButtonOrSwitchAnalytics value held by an
 * implementing tile template.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;

public interface TileTemplateWithAnalytics {

    void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics);

    WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics();

}
