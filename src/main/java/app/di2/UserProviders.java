package app.di2;

import app.dashboard.ui.MenuHandler;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class UserProviders implements MetaFieldSource {
   /**
    * provideSyncStore's result is cast to MenuHandler; any other type throws.
    */
   public static MenuHandler provideUser(BillingModule module) {
      return (MenuHandler) ClassRegistry.checkNotNull(module.provideSyncStore());
   }
}
