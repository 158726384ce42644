/*
 * Sets the analytics enabled flag on an icon-button template. If the template has no analytics
 * object yet, it first creates a ButtonOrSwitchAnalytics holding the flag. It returns true, while
 * the title actions return false.
 */
package app.dashboard.tiles2

import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate

internal class SetEnabledAction(private val enabled: Boolean) : Function1<IconButtonTileTemplate, Boolean> {
    override fun invoke(it: IconButtonTileTemplate): Boolean {
        if (it.getAnalytics() == null) {
            it.setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics(enabled))
        } else {
            // The value is read again into a local because the result of getAnalytics() cannot be
            // smart-cast after the earlier null check.
            val analytics = it.getAnalytics()
            if (analytics != null) {
                analytics.enabled = enabled
            }
        }
        return true
    }
}
