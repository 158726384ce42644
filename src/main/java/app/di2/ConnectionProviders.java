package app.di2;

import time.TimeProvider;
import dagger.internal.Factory;

public abstract class ConnectionProviders implements Factory {
   /**
    * AppModule's time provider is checked and cast to TimeProvider.
    */
   public static TimeProvider provideConnection(AppModule appModule) {
      return (TimeProvider) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideTimeProvider());
   }
}
