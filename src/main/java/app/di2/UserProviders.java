/*
 * Returns BillingModule.provideSyncStore's result cast to MenuHandler, after Dagger's check
 * rejects a null with NullPointerException.
 */
package app.di2;

import app.dashboard.ui.MenuHandler;
import dagger.internal.Factory;

public abstract class UserProviders implements Factory {
   public static MenuHandler provideUser(BillingModule module) {
      return (MenuHandler) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSyncStore());
   }
}
