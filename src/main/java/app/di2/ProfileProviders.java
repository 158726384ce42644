/*
 * Returns BillingModule.provideWidgetTypeRules's WidgetTypeRules uncast, throwing
 * NullPointerException via Dagger's check when it is null.
 */
package app.di2;

import app.device.state.WidgetTypeRules;
import dagger.internal.Factory;

public abstract class ProfileProviders implements Factory {
   public static WidgetTypeRules provideProfile(BillingModule module) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideWidgetTypeRules());
   }
}
