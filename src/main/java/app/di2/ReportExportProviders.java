/*
 * Returns TileModule.provideTileRenderer's result cast to tabs.FragmentTabsProvider, after
 * Dagger's check turns a null result into NullPointerException.
 */
package app.di2;

import tabs.FragmentTabsProvider;
import dagger.internal.Factory;

public abstract class ReportExportProviders implements Factory {
   public static FragmentTabsProvider provideReportExporter(TileModule tileModule) {
      return (FragmentTabsProvider) dagger.internal.Preconditions.checkNotNullFromProvides(tileModule.provideTileRenderer());
   }
}
