package app.di2;

import cc.zenbefen.devicecontrol.DeviceControlProvider;
import checks.ClassRegistry;
import factories.MetaFieldSource;
import app.device.state.IntentProvider;

public abstract class DeviceControlProviders implements MetaFieldSource {
   /**
    * The IntentProvider is passed to createDeviceControl; the result must be a
    * DeviceControlProvider.
    */
   public static DeviceControlProvider provideDeviceControl(AppModule appModule,
       IntentProvider intentProvider) {
      return (DeviceControlProvider) ClassRegistry.checkNotNull(appModule.createDeviceControl(intentProvider));
   }
}
