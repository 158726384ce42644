/*
 * Returns FeatureLimitModule.provideLimitBounds's result, null-checked by Dagger and then cast to
 * GroupTemplateFactory, which throws ClassCastException on a mismatch.
 */
package app.di2;

import app.factory.GroupTemplateFactory;
import dagger.internal.Factory;

public abstract class BillingProviders implements Factory {
   public static GroupTemplateFactory provideBilling(FeatureLimitModule featureLimitModule) {
      return (GroupTemplateFactory) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideLimitBounds());
   }
}
