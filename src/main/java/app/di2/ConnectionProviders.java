package app.di2;

import billing.BillingService;
import dagger.internal.Factory;

public abstract class ConnectionProviders implements Factory {
   /**
    * AppModule's billing service is checked and cast to BillingService.
    */
   public static BillingService provideConnection(AppModule appModule) {
      return (BillingService) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideTimeProvider());
   }
}
