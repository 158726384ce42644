/*
 * Fixes the injecting widget preview fragment to TwoAxisJoystick and adds no members.
 */
package app.joystick;

import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick;

public final class TwoAxisJoystickFragment extends HiltWidgetFragment<TwoAxisJoystick> {
}
