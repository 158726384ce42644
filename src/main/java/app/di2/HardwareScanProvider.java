package app.di2;

import android.content.Context;

import cc.zenbefen.provisioning.model.HardwareScanData;

public abstract class HardwareScanProvider implements fg.a_2 {
    /**
     * The context is passed through to createHardwareScanData unchanged.
     */
    public static HardwareScanData getHardwareScan(ProvisioningModule provisioningModule, Context context) {
        return (HardwareScanData) ef.b_2.c(provisioningModule.createHardwareScanData(context));
    }
}
