package app.di2;

import app.device.state.BlockingPolicy;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ConfigProviders implements MetaFieldSource {
   /**
    * AppModule's blocking policy must be a BlockingPolicy, or the cast throws.
    */
   public static BlockingPolicy provideConfig(AppModule appModule) {
      return (BlockingPolicy) ClassRegistry.checkNotNull(appModule.provideBlockingPolicy());
   }
}
