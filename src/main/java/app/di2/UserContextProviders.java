/*
 * Returns AppModule.provideFeatureLimitHelper's result cast to FeatureLimitHelper, the type other
 * providers here take as a parameter, after Dagger's null check.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import dagger.internal.Factory;

public abstract class UserContextProviders implements Factory {
   public static FeatureLimitHelper provideUserContext(AppModule appModule) {
      return (FeatureLimitHelper) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideFeatureLimitHelper());
   }
}
