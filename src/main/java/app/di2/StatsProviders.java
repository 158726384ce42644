package app.di2;

import app.dashboard.ui.FragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class StatsProviders implements MetaFieldSource {
   /**
    * The result of provideSettingsStore must be a FragmentFactory, or the cast throws.
    */
   public static FragmentFactory provideStats(BillingModule module) {
      return (FragmentFactory) ClassRegistry.checkNotNull(module.provideSettingsStore());
   }
}
