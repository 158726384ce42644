/*
 * Contract that BaseAlertFragment casts its component to in order to inject a ShellHostFragment.
 */
package app.content.fragment;

public interface ContentFragmentInjector {
  void injectFragment(ShellHostFragment fragment);
}
