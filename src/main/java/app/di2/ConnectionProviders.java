package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import time.TimeProvider;

public abstract class ConnectionProviders implements MetaFieldSource {
   /**
    * AppModule's time provider is checked and cast to TimeProvider.
    */
   public static TimeProvider provideConnection(AppModule appModule) {
      return (TimeProvider) ClassRegistry.checkNotNull(appModule.provideTimeProvider());
   }
}
