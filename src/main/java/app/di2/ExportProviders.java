package app.di2;

import tiles.FragmentFactory;
import dagger.internal.Factory;

public abstract class ExportProviders implements Factory {
   /**
    * Returns tiles.FragmentFactory, not the app-level class of the same name.
    */
   public static FragmentFactory provideExporter(TileModule tileModule) {
      return (FragmentFactory) dagger.internal.Preconditions.checkNotNullFromProvides(tileModule.provideTileStyle());
   }
}
