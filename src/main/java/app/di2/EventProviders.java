package app.di2;

import app.factory.WidgetFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class EventProviders implements MetaFieldSource {
   /**
    * provideLimitSink's result must be a WidgetFragmentFactory, or the cast throws.
    */
   public static WidgetFragmentFactory provideEvents(FeatureLimitModule featureLimitModule) {
      return (WidgetFragmentFactory) ClassRegistry.checkNotNull(featureLimitModule.provideLimitSink());
   }
}
