/*
 * Static helper that writes the given ShellFragmentFactory into a ShellHostFragment's
 * shellFragmentFactory field, overwriting any earlier value.
 */
package app.content.fragment;

import app.drawer.ShellFragmentFactory;
import dagger.MembersInjector;

public abstract class ContentMembersInjector implements MembersInjector {
  public static void injectFragmentFactory(ShellHostFragment instance, ShellFragmentFactory fragmentFactory) {
    instance.shellFragmentFactory = fragmentFactory;
  }
}
