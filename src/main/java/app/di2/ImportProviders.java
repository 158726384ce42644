/*
 * Returns TileModule.provideTileFragmentFactory's result cast to tabs.FragmentProvider, after
 * Dagger's not-null check rejects a null result.
 */
package app.di2;

import tabs.FragmentProvider;
import dagger.internal.Factory;

public abstract class ImportProviders implements Factory {
   public static FragmentProvider provideImporter(TileModule tileModule) {
      return (FragmentProvider) dagger.internal.Preconditions.checkNotNullFromProvides(tileModule.provideTileFragmentFactory());
   }
}
