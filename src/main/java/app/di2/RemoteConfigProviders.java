/*
 * Returns FeatureLimitModule.provideDeviceLimitProvider's result cast to GroupFragmentFactory,
 * after Dagger's check throws NullPointerException for a null result.
 */
package app.di2;

import app.factory.GroupFragmentFactory;
import dagger.internal.Factory;

public abstract class RemoteConfigProviders implements Factory {
   public static GroupFragmentFactory provideRemoteConfig(FeatureLimitModule featureLimitModule) {
      return (GroupFragmentFactory) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideDeviceLimitProvider());
   }
}
