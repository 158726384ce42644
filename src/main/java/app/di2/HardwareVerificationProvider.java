package app.di2;

import android.content.Context;

import cc.zenbefen.provisioning.model.HardwareVerificationData;

public abstract class HardwareVerificationProvider implements fg.a_2 {
    /**
     * The context is passed to createHardwareVerificationData; the result is cast to
     * HardwareVerificationData.
     */
    public static HardwareVerificationData getHardwareVerification(ProvisioningModule provisioningModule, Context context) {
        return (HardwareVerificationData) ef.b_2.c(provisioningModule.createHardwareVerificationData(context));
    }
}
