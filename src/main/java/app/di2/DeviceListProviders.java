/*
 * Returns the WidgetAddCallbacks that FeatureLimitModule.provideWidgetCountPolicy builds from
 * three inputs, the FeatureLimitHelper, the AccountRepository and the DashboardRepository, passed
 * in that order. There is no cast, so only a null result fails, with NullPointerException from
 * Dagger's check.
 */
package app.di2;

import app.device.state.FeatureLimitHelper;
import app.widget.filter.WidgetAddCallbacks;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import dagger.internal.Factory;

public abstract class DeviceListProviders implements Factory {
   public static WidgetAddCallbacks provideDeviceList(FeatureLimitModule featureLimitModule,
       FeatureLimitHelper featureLimitHelper, AccountRepository accountRepository,
       DashboardRepository dashboardRepository) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(featureLimitModule.provideWidgetCountPolicy(featureLimitHelper, accountRepository, dashboardRepository));
   }
}
