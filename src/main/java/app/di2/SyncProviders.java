/*
 * Returns AccountModule.provideDataSource's result cast to app.permission2.FragmentCallbacks,
 * after Dagger's not-null check has passed.
 */
package app.di2;

import app.permission2.FragmentCallbacks;
import dagger.internal.Factory;

public abstract class SyncProviders implements Factory {
   public static FragmentCallbacks provideSyncClient(AccountModule accountModule) {
      return (FragmentCallbacks) dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideDataSource());
   }
}
