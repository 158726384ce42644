package app.di2;

import android.content.Context;
import app.device.state.BiometricHandler;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class StorageProviders implements MetaFieldSource {
   /**
    * Context reaches provideBiometricGate unchanged; the gate is then cast to BiometricHandler.
    */
   public static BiometricHandler provideStorage(BiometricModule biometricModule, Context context) {
      return (BiometricHandler) ClassRegistry.checkNotNull(biometricModule.provideBiometricGate(context));
   }
}
