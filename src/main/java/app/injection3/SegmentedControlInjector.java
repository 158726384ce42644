/*
 * Injection entry point that fills the fields of a SegmentedControlFragment.
 */
package app.injection3;

public interface SegmentedControlInjector {
  void inject(SegmentedControlFragment target);
}
