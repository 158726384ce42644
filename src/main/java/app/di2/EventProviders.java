/*
 * Returns FeatureLimitModule.provideLimitSink's result cast to WidgetFragmentFactory, after
 * Dagger's check throws NullPointerException on a null result.
 */
package app.di2;

import app.factory.WidgetFragmentFactory;
import dagger.internal.Factory;

public abstract class EventProviders implements Factory {
   public static WidgetFragmentFactory provideEvents(FeatureLimitModule featureLimitModule) {
      return (WidgetFragmentFactory) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideLimitSink());
   }
}
