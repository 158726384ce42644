/*
 * Returns the DrawerItemsProvider that AccountModule.provideErrorTexts builds from the Context,
 * failing with NullPointerException through Dagger's check if it is null.
 */
package app.di2;

import android.content.Context;
import app.drawer.DrawerItemsProvider;
import dagger.internal.Factory;

public abstract class ClockProviders implements Factory {
   public static DrawerItemsProvider provideClock(AccountModule accountModule, Context context) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideErrorTexts(context));
   }
}
