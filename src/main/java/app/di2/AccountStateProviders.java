/*
 * Returns the object AccountModule.provideAccountBilling builds from the given AccountRepository
 * and FeatureLimitHelper, typed as WidgetAddFlowCallbacks; Dagger's check throws
 * NullPointerException if the module returns null.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.WidgetAddFlowCallbacks;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class AccountStateProviders implements Factory {
   public static WidgetAddFlowCallbacks provideAccountState(AccountModule accountModule,
       AccountRepository accountRepository, FeatureLimitHelper featureLimitHelper) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(accountModule.provideAccountBilling(accountRepository, featureLimitHelper));
   }
}
