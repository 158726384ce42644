/*
 * Returns the PageSupportLimit that FeatureLimitModule.getPageSupportLimit derives from the
 * AccountRepository and FeatureLimitHelper. Dagger's check throws NullPointerException on a null
 * result before the cast, which throws ClassCastException for any other type.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import cc.zenbefen.model.additional.PageSupportLimit;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class PageLimitProviders implements Factory {
   public static PageSupportLimit providePageSupportLimit(FeatureLimitModule featureLimitModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (PageSupportLimit) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.getPageSupportLimit(accountRepository, featureLimitHelper));
   }
}
