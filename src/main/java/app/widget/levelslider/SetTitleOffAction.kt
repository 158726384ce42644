/*
 * Sets the analytics off-state title; it does nothing when analytics is null, and it always
 * returns false.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetTitleOffAction(private val titleOff: String):
    (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        widget.analytics?.titleOff = titleOff
        return false
    }
}
