/*
 * Writes the on-state analytics title onto an icon-button template. It does nothing without an
 * analytics object, and it always returns false.
 */
package app.dashboard.tiles2

import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate

internal class SetTitleOnAction(private val titleOn: String) : Function1<IconButtonTileTemplate, Boolean> {
    override fun invoke(it: IconButtonTileTemplate): Boolean {
        val analytics = it.getAnalytics()
        if (analytics != null) {
            analytics.titleOn = titleOn
        }
        return false
    }
}
