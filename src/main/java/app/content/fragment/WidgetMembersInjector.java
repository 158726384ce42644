package app.content.fragment;

import app.drawer.ShellFragmentFactory;

public abstract class WidgetMembersInjector implements Te.a_2 {
  /**
   * This writes the field directly, so it must stay accessible from this package. A second call
   * overwrites the first.
   */
  public static void injectShellFragmentFactory(ShellFragment instance, ShellFragmentFactory shellFragmentFactory) {
    instance.shellFragmentFactory = shellFragmentFactory;
  }
}
