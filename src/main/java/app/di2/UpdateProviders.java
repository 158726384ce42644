package app.di2;

import app.factory.TileFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class UpdateProviders implements MetaFieldSource {
   /**
    * provideLimitCalculator's result must be a TileFragmentFactory, otherwise ClassCastException.
    */
   public static TileFragmentFactory provideUpdates(FeatureLimitModule featureLimitModule) {
      return (TileFragmentFactory) ClassRegistry.checkNotNull(featureLimitModule.provideLimitCalculator());
   }
}
