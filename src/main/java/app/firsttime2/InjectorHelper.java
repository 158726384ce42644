package app.firsttime2;

import app.permission2.FragmentCallbacks;
import cache.CachedModelFactory;

/**
 * Static setters write the fields directly with no null check; a second call overwrites the
 * earlier value.
 */
public abstract class InjectorHelper implements Te.a_2 {
  public static void injectFirstTimeExperienceHost(TileListFragment instance,
      CachedModelFactory firstTimeExperienceHost) {
    instance.firstTimeExperienceHost = firstTimeExperienceHost;
  }

  public static void injectScreenHandler(TileListFragment instance, FragmentCallbacks screenHandler) {
    instance.screenHandler = screenHandler;
  }
}
