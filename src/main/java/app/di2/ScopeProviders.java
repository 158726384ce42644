package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.PlanLimitHolder;
import cc.zenbefen.model.repository.AccountRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ScopeProviders implements MetaFieldSource {
   /**
    * Takes helper then repository and forwards them in that order; the result must cast to
    * PlanLimitHolder.
    */
   public static PlanLimitHolder provideScopeState(BillingModule module,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository) {
      return (PlanLimitHolder) ClassRegistry.checkNotNull(module.provideWidgetPlanPolicy(featureLimitHelper, accountRepository));
   }
}
