package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import tabs.FragmentTabsProvider;

public abstract class ReportExportProviders implements MetaFieldSource {
   /**
    * provideTileRenderer's result is checked and then cast to FragmentTabsProvider.
    */
   public static FragmentTabsProvider provideReportExporter(TileModule tileModule) {
      return (FragmentTabsProvider) ClassRegistry.checkNotNull(tileModule.provideTileRenderer());
   }
}
