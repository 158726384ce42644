/*
 * Returns FeatureLimitModule.provideLimitCalculator's TileFragmentFactory uncast, throwing
 * NullPointerException through Dagger's check when it is null.
 */
package app.di2;

import app.factory.TileFragmentFactory;
import dagger.internal.Factory;

public abstract class UpdateProviders implements Factory {
   public static TileFragmentFactory provideUpdates(FeatureLimitModule featureLimitModule) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideLimitCalculator());
   }
}
