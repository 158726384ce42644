package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import tabs.FragmentProvider;

public abstract class ImportProviders implements MetaFieldSource {
   /**
    * provideTileFragmentFactory's result must be a FragmentProvider, else the cast throws.
    */
   public static FragmentProvider provideImporter(TileModule tileModule) {
      return (FragmentProvider) ClassRegistry.checkNotNull(tileModule.provideTileFragmentFactory());
   }
}
