package app.joystick;

import cc.zenbefen.dashboard.views.joystick.JoystickView;

/**
 * Told by a {@link JoystickView} where its handle is, in movement-range units from the center
 * (x to the right, y upward, each within -range..range), and when it is pressed and let go.
 */
public interface OnJoystickMovedListener {

    void onMoved(JoystickView joystickView, int x, int y);

    void onReleased(JoystickView joystickView);

    void onPressed(JoystickView joystickView);
}
