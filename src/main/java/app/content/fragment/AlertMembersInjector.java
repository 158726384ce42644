package app.content.fragment;

import app.drawer.ShellFragmentFactory;

public abstract class AlertMembersInjector implements Te.a_2 {
  /**
   * This writes the field directly, so it must stay accessible from this package. A second call
   * overwrites the first.
   */
  public static void injectShellFragmentFactory(ShellMenuFragment instance, ShellFragmentFactory shellFragmentFactory) {
    instance.shellFragmentFactory = shellFragmentFactory;
  }
}
