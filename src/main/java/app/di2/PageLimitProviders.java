package app.di2;

import app.device.state.FeatureLimitHelper;
import cc.zenbefen.model.additional.PageSupportLimit;
import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class PageLimitProviders implements MetaFieldSource {
   /**
    * Repository then helper, the order getPageSupportLimit takes; its result is cast to
    * PageSupportLimit and throws if another type.
    */
   public static PageSupportLimit providePageSupportLimit(FeatureLimitModule featureLimitModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return (PageSupportLimit) ClassRegistry.checkNotNull(featureLimitModule.getPageSupportLimit(accountRepository, featureLimitHelper));
   }
}
