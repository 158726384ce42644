/*
 * Stores whether the bottom segment is unconnected directly on the widget and always returns false
 * to its caller.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetUnconnectBottomSegmentAction(private val unconnect: Boolean) : (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        widget.isUnconnectBottomSegment = unconnect
        return false
    }
}
