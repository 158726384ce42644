/*
 * Turns analytics on or off for the widget, creating ButtonOrSwitchAnalytics with that flag when
 * the widget has no analytics yet.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetAnalyticsEnabledAction(private val enabled: Boolean):
    (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        if (widget.analytics == null) {
            widget.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(
                enabled = enabled
            )
        } else {
            widget.analytics?.enabled = enabled
        }

        // Returns true, while the other actions here return false.
        return true
    }
}
