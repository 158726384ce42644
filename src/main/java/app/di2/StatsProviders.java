/*
 * Returns BillingModule.provideSettingsStore's result cast to app.dashboard.ui.FragmentFactory,
 * distinct from the other FragmentFactory types, after Dagger's null check.
 */
package app.di2;

import app.dashboard.ui.FragmentFactory;
import dagger.internal.Factory;

public abstract class StatsProviders implements Factory {
   public static FragmentFactory provideStats(BillingModule module) {
      return (FragmentFactory) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSettingsStore());
   }
}
