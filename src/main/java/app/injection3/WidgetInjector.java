/*
 * Injection entry point that fills the fields of a SegmentedControlSettingsFragment.
 */
package app.injection3;

public interface WidgetInjector {
  void inject(SegmentedControlSettingsFragment target);
}
