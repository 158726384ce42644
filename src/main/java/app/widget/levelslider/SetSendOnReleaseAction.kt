/*
 * Copies the send-on-release switch state onto the widget and returns false to whatever runs the
 * action.
 */
package app.widget.levelslider

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

internal class SetSendOnReleaseAction(private val sendOnRelease: Boolean) : (LevelSliderWithSwitch) -> Boolean {

    override fun invoke(widget: LevelSliderWithSwitch): Boolean {
        widget.isSendOnReleaseOn = sendOnRelease
        return false
    }
}
