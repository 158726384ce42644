/*
 * Callback that hands a PlanLimitHolder to an implementor's applyStyle.
 */
package app.dashboard.adapters;

import app.widget.filter.PlanLimitHolder;

public interface WidgetStyleListener {
    void applyStyle(PlanLimitHolder planLimitHolder);
}
