package app.di2;

import app.viewport.FragmentHost;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class NotificationProviders implements MetaFieldSource {
   /**
    * provideSchedulerHelper's result is checked, then cast to FragmentHost.
    */
   public static FragmentHost provideNotifier(AppModule appModule) {
      return (FragmentHost) ClassRegistry.checkNotNull(appModule.provideSchedulerHelper());
   }
}
