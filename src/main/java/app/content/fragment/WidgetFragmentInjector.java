/*
 * Contract that BaseChartFragment casts its component to in order to inject a ShellFragment.
 */
package app.content.fragment;

public interface WidgetFragmentInjector {
  void injectFragment(ShellFragment fragment);
}
