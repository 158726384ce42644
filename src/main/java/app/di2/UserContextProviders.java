package app.di2;

import app.device.state.FeatureLimitHelper;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class UserContextProviders implements MetaFieldSource {
   /**
    * AppModule's helper is checked and cast to FeatureLimitHelper.
    */
   public static FeatureLimitHelper provideUserContext(AppModule appModule) {
      return (FeatureLimitHelper) ClassRegistry.checkNotNull(appModule.provideFeatureLimitHelper());
   }
}
