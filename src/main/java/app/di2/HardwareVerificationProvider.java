/*
 * Builds HardwareVerificationData by passing the Android Context to
 * ProvisioningModule.createHardwareVerificationData.
 */
package app.di2;

import android.content.Context;

import cc.zenbefen.provisioning.model.HardwareVerificationData;
import dagger.internal.Factory;

public abstract class HardwareVerificationProvider implements Factory {
    public static HardwareVerificationData getHardwareVerification(ProvisioningModule provisioningModule, Context context) {
        // The not-null check runs before the cast; null throws NullPointerException, and another
        // type throws ClassCastException.
        return (HardwareVerificationData) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createHardwareVerificationData(context));
    }
}
