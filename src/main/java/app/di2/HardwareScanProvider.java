/*
 * Builds HardwareScanData by passing the Android Context to
 * ProvisioningModule.createHardwareScanData.
 */
package app.di2;

import android.content.Context;

import cc.zenbefen.provisioning.model.HardwareScanData;
import dagger.internal.Factory;

public abstract class HardwareScanProvider implements Factory {
    public static HardwareScanData getHardwareScan(ProvisioningModule provisioningModule, Context context) {
        // The context is forwarded as given; a null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createHardwareScanData(context));
    }
}
