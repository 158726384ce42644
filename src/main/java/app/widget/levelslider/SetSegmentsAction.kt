/*
 * Writes the chosen segment count onto the widget as given; createItems shows counts outside 3..10
 * as 0.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetSegmentsAction(private val segments: Int) : (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        widget.segments = segments
        return false
    }
}
