/*
 * Contract that BaseWidgetFragment casts its component to in order to inject a
 * SwitchWidgetFragment.
 */
package app.switchsettings;

public interface SwitchWidgetInjector {
  void injectFragment(SwitchWidgetFragment fragment);
}
