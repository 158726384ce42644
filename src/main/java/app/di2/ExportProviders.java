package app.di2;

import tabs.FragmentFactory;
import dagger.internal.Factory;

public abstract class ExportProviders implements Factory {
   /**
    * Returns tabs.FragmentFactory, not the app-level class of the same name.
    */
   public static FragmentFactory provideExporter(TileModule tileModule) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(tileModule.provideTileStyle());
   }
}
