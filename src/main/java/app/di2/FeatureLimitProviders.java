/*
 * Returns the ButtonWidgetFeatureLimit that FeatureLimitModule.getButtonFeatureLimit computes from
 * the AccountRepository and FeatureLimitHelper, handed on in the order received. No cast is
 * applied; a null result throws NullPointerException from Dagger's check.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import cc.zenbefen.model.additional.ButtonWidgetFeatureLimit;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class FeatureLimitProviders implements Factory {
   public static ButtonWidgetFeatureLimit provideButtonWidgetLimit(
       FeatureLimitModule featureLimitModule, AccountRepository accountRepository,
       FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.getButtonFeatureLimit(accountRepository, featureLimitHelper));
   }
}
