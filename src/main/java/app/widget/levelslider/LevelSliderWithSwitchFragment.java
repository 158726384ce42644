/*
 * Concrete HiltWidgetFragment for LevelSliderWithSwitch widgets that adds no members of its own.
 */
package app.widget.levelslider;

import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch;

public final class LevelSliderWithSwitchFragment extends HiltWidgetFragment<LevelSliderWithSwitch> {

}
