/*
 * Stores a CachedModelFactory in PageListActivity's firstTimeExperienceHost field, as the static
 * helper that Dagger member injection calls with the resolved instance.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageListActivity;

import onboarding.CachedModelFactory;
import dagger.MembersInjector;

public abstract class PageListBindings implements MembersInjector {
  public static void injectFirstTimeExperienceHost(PageListActivity instance, CachedModelFactory firstTimeExperienceHost) {
    instance.firstTimeExperienceHost = firstTimeExperienceHost;
  }
}
