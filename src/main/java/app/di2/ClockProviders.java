package app.di2;

import android.content.Context;
import app.drawer.DrawerItemsProvider;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ClockProviders implements MetaFieldSource {
   /**
    * The context is passed to provideErrorTexts; the returned object must be a
    * DrawerItemsProvider.
    */
   public static DrawerItemsProvider provideClock(AccountModule accountModule, Context context) {
      return (DrawerItemsProvider) ClassRegistry.checkNotNull(accountModule.provideErrorTexts(context));
   }
}
