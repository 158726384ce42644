package app.di2;

import app.drawer.ShellFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class AppStateProviders implements MetaFieldSource {
   /**
    * provideDefaultChecker's result must be a ShellFragmentFactory, or the cast throws.
    */
   public static ShellFragmentFactory provideAppState(AccountModule accountModule) {
      return (ShellFragmentFactory) ClassRegistry.checkNotNull(accountModule.provideDefaultChecker());
   }
}
