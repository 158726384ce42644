/*
 * Contract that BaseContentFragment casts its component to in order to inject a ShellMenuFragment.
 */
package app.content.fragment;

public interface AlertFragmentInjector {
  void injectFragment(ShellMenuFragment fragment);
}
