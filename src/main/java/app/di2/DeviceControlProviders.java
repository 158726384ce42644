/*
 * Returns the DeviceControlProvider that AppModule.createDeviceControl builds around the given
 * IntentProvider; a null from the module throws NullPointerException through Dagger's check.
 */
package app.di2;

import cc.zenbefen.devicecontrol.DeviceControlProvider;
import app.device.state.IntentProvider;
import dagger.internal.Factory;

public abstract class DeviceControlProviders implements Factory {
   public static DeviceControlProvider provideDeviceControl(AppModule appModule,
       IntentProvider intentProvider) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.createDeviceControl(intentProvider));
   }
}
