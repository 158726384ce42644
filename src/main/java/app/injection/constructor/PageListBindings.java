package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageListActivity;

import cache.CachedModelFactory;

public abstract class PageListBindings implements Te.a_2 {
  /**
   * Overwrites the activity's field directly, without any null check.
   */
  public static void injectFirstTimeExperienceHost(PageListActivity instance, CachedModelFactory firstTimeExperienceHost) {
    instance.firstTimeExperienceHost = firstTimeExperienceHost;
  }
}
