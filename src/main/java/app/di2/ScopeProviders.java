/*
 * Returns the PlanLimitHolder that BillingModule.provideWidgetPlanPolicy builds from the
 * FeatureLimitHelper and AccountRepository, cast after Dagger's check; a null throws
 * NullPointerException, another type ClassCastException.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.PlanLimitHolder;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class ScopeProviders implements Factory {
   public static PlanLimitHolder provideScopeState(BillingModule module,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository) {
      return (PlanLimitHolder) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideWidgetPlanPolicy(featureLimitHelper, accountRepository));
   }
}
