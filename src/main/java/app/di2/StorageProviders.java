/*
 * Returns BiometricModule.provideBiometricGate's result for the given Context, cast to
 * BiometricHandler after Dagger's check throws NullPointerException on null.
 */
package app.di2;

import android.content.Context;
import app.device.state.BiometricHandler;
import dagger.internal.Factory;

public abstract class StorageProviders implements Factory {
   public static BiometricHandler provideStorage(BiometricModule biometricModule, Context context) {
      return (BiometricHandler) dagger.internal.Preconditions.checkNotNullFromProvides(biometricModule.provideBiometricGate(context));
   }
}
