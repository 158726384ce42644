/*
 * Declares the injection entry that HiltWidgetFragment.inject requires its component to implement.
 */
package app.joystick;

public interface HiltWidgetInjector {
   void injectFragment(TwoAxisJoystickFragment fragment);
}
