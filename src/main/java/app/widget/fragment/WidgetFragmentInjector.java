/*
 * Declares the Dagger member-injection entry point for LedFragment instances.
 */
package app.widget.fragment;

public interface WidgetFragmentInjector {
  void inject(LedFragment ledFragment);
}
