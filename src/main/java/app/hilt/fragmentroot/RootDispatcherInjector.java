package app.hilt.fragmentroot;

import app.fragment.factory.AppMetaFieldFragmentFactory;

public abstract class RootDispatcherInjector implements Te.a_2 {

  /**
   * Sets metaFieldFragmentFactory directly, so the field must stay package-visible.
   */
  public static void injectDispatcher(MetaFieldFragment instance,
      AppMetaFieldFragmentFactory appMetaFieldFragmentFactory) {
    instance.metaFieldFragmentFactory = appMetaFieldFragmentFactory;
  }
}
