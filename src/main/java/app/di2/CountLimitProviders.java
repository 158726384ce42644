/*
 * Returns the WidgetItemCountLimit that FeatureLimitModule.getWidgetItemCountLimit derives from
 * the AccountRepository and FeatureLimitHelper. Dagger's check throws NullPointerException on a
 * null result, and the cast throws ClassCastException if the module returns another type.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import cc.zenbefen.model.additional.WidgetItemCountLimit;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class CountLimitProviders implements Factory {
   public static WidgetItemCountLimit provideWidgetCountLimit(FeatureLimitModule featureLimitModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (WidgetItemCountLimit) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.getWidgetItemCountLimit(accountRepository, featureLimitHelper));
   }
}
