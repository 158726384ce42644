/*
 * Returns BillingModule.provideWidgetCatalog's result cast to WidgetAdapterProvider once Dagger's
 * not-null check has passed; otherwise NullPointerException is thrown.
 */
package app.di2;

import app.dashboard.adapters.WidgetAdapterProvider;
import dagger.internal.Factory;

public abstract class ReportProviders implements Factory {
   public static WidgetAdapterProvider provideReportService(BillingModule module) {
      return (WidgetAdapterProvider) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideWidgetCatalog());
   }
}
