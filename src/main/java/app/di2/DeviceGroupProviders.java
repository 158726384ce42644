/*
 * Returns the WidgetFilter that FeatureLimitModule.provideWidgetPlanRules builds from the
 * FeatureLimitHelper and AccountRepository. A null result throws NullPointerException in Dagger's
 * check, and a result of another type throws ClassCastException at the cast.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.WidgetFilter;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class DeviceGroupProviders implements Factory {
   public static WidgetFilter provideDeviceGroup(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository) {
      return (WidgetFilter) dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideWidgetPlanRules(featureLimitHelper, accountRepository));
   }
}
