/*
 * Static helpers that write dependencies straight into two TileListFragment fields, so those
 * fields must be visible to this package.
 */
package app.firsttime2;

import app.permission2.FragmentCallbacks;
import onboarding.CachedModelFactory;
import dagger.MembersInjector;

public abstract class InjectorHelper implements MembersInjector {
  public static void injectFirstTimeExperienceHost(TileListFragment instance,
      CachedModelFactory firstTimeExperienceHost) {
    // Stores the argument as given, null included.
    instance.firstTimeExperienceHost = firstTimeExperienceHost;
  }

  public static void injectScreenHandler(TileListFragment instance, FragmentCallbacks screenHandler) {
    instance.screenHandler = screenHandler;
  }
}
