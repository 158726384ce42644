/*
 * Returns FeatureLimitModule.provideDefaultSettings's result as ConstructorSettings; the null
 * check runs first, so a null fails with NullPointerException before the cast.
 */
package app.di2;

import app.templates.ConstructorSettings;
import dagger.internal.Factory;

public abstract class CurrencyProviders implements Factory {
   public static ConstructorSettings provideCurrency(FeatureLimitModule featureLimitModule) {
      return (ConstructorSettings) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideDefaultSettings());
   }
}
