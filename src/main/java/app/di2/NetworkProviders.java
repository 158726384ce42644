/*
 * Returns the ActivityActionListener that AccountModule.provideQuotaPolicy builds from the
 * FeatureLimitHelper; Dagger's check throws NullPointerException if the module hands back null.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.drawer.ActivityActionListener;
import dagger.internal.Factory;

public abstract class NetworkProviders implements Factory {
   public static ActivityActionListener provideNetwork(AccountModule accountModule,
       FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideQuotaPolicy(featureLimitHelper));
   }
}
