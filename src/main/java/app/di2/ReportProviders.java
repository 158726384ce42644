package app.di2;

import app.dashboard.adapters.WidgetAdapterProvider;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ReportProviders implements MetaFieldSource {
   /**
    * Casts the module's widget catalog to WidgetAdapterProvider; a mismatched type throws
    * ClassCastException.
    */
   public static WidgetAdapterProvider provideReportService(BillingModule module) {
      return (WidgetAdapterProvider) ClassRegistry.checkNotNull(module.provideWidgetCatalog());
   }
}
