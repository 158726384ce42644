package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import tiles.FragmentFactory;

public abstract class ExportProviders implements MetaFieldSource {
   /**
    * Returns tiles.FragmentFactory, not the app-level class of the same name.
    */
   public static FragmentFactory provideExporter(TileModule tileModule) {
      return (FragmentFactory) ClassRegistry.checkNotNull(tileModule.provideTileStyle());
   }
}
