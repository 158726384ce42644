package app.di2;

import app.device.state.FeatureLimitHelper;
import app.drawer.ActivityActionListener;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class NetworkProviders implements MetaFieldSource {
   /**
    * AccountModule gets featureLimitHelper for the quota policy, which must implement
    * ActivityActionListener.
    */
   public static ActivityActionListener provideNetwork(AccountModule accountModule,
       FeatureLimitHelper featureLimitHelper) {
      return (ActivityActionListener) ClassRegistry.checkNotNull(accountModule.provideQuotaPolicy(featureLimitHelper));
   }
}
