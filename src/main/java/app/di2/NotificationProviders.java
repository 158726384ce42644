/*
 * Returns AppModule.provideSchedulerHelper's result cast to FragmentHost, after Dagger's check
 * rejects null with NullPointerException.
 */
package app.di2;

import app.viewport.FragmentHost;
import dagger.internal.Factory;

public abstract class NotificationProviders implements Factory {
   public static FragmentHost provideNotifier(AppModule appModule) {
      return (FragmentHost) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideSchedulerHelper());
   }
}
