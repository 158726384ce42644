package app.di2;

import app.factory.GroupFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class RemoteConfigProviders implements MetaFieldSource {
   /**
    * provideDeviceLimitProvider's result is cast to GroupFragmentFactory; other types throw
    * ClassCastException.
    */
   public static GroupFragmentFactory provideRemoteConfig(FeatureLimitModule featureLimitModule) {
      return (GroupFragmentFactory) ClassRegistry.checkNotNull(featureLimitModule.provideDeviceLimitProvider());
   }
}
