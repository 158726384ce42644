package app.di2;

import app.permission2.FragmentCallbacks;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class SyncProviders implements MetaFieldSource {
   /**
    * AccountModule's data source must be a FragmentCallbacks instance, or the cast fails.
    */
   public static FragmentCallbacks provideSyncClient(AccountModule accountModule) {
      return (FragmentCallbacks) ClassRegistry.checkNotNull(accountModule.provideDataSource());
   }
}
