package app.di2;

import app.device.state.WidgetTypeRules;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ProfileProviders implements MetaFieldSource {
   /**
    * Each call asks the module again; nothing is cached at this level.
    */
   public static WidgetTypeRules provideProfile(BillingModule module) {
      return (WidgetTypeRules) ClassRegistry.checkNotNull(module.provideWidgetTypeRules());
   }
}
