/*
 * Returns AccountModule.provideDefaultChecker's result after Dagger's null check, cast to
 * ShellFragmentFactory; a result of any other type throws ClassCastException.
 */
package app.di2;

import app.drawer.ShellFragmentFactory;
import dagger.internal.Factory;

public abstract class AppStateProviders implements Factory {
   public static ShellFragmentFactory provideAppState(AccountModule accountModule) {
      return (ShellFragmentFactory) dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideDefaultChecker());
   }
}
