/*
 * Static helper that stores the given ShellFragmentFactory in a ShellMenuFragment's
 * shellFragmentFactory field. The class itself holds no state.
 */
package app.content.fragment;

import app.drawer.ShellFragmentFactory;
import dagger.MembersInjector;

public abstract class AlertMembersInjector implements MembersInjector {
  public static void injectShellFragmentFactory(ShellMenuFragment instance, ShellFragmentFactory shellFragmentFactory) {
    instance.shellFragmentFactory = shellFragmentFactory;
  }
}
