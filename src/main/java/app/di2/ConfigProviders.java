/*
 * Returns AppModule.provideBlockingPolicy's result cast to BlockingPolicy, after Dagger's check
 * rejects a null result with NullPointerException.
 */
package app.di2;

import app.device.state.BlockingPolicy;
import dagger.internal.Factory;

public abstract class ConfigProviders implements Factory {
   public static BlockingPolicy provideConfig(AppModule appModule) {
      return (BlockingPolicy) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideBlockingPolicy());
   }
}
