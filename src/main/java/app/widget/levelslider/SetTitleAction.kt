/*
 * Sets the analytics title; it does nothing when the widget has no analytics, but still returns
 * false.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetTitleAction(private val title: String):
    (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        widget.analytics?.title = title
        return false
    }
}
