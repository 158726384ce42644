/*
 * Static member-injection helper that stores the given AppMetaFieldFragmentFactory in a
 * MetaFieldFragment's metaFieldFragmentFactory field, without a null check.
 */
package app.hilt.fragmentroot;

import app.fragment.factory.AppMetaFieldFragmentFactory;
import dagger.MembersInjector;

public abstract class RootDispatcherInjector implements MembersInjector {

  public static void injectDispatcher(MetaFieldFragment instance,
      AppMetaFieldFragmentFactory appMetaFieldFragmentFactory) {
    instance.metaFieldFragmentFactory = appMetaFieldFragmentFactory;
  }
}
