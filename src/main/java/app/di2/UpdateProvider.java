package app.di2;

import devicestate.UpdateHelper;

public abstract class UpdateProvider implements fg.a_2 {
    /**
     * The UpdateHelper comes from createTimerSource and is cast after ef.b_2.c.
     */
    public static UpdateHelper getUpdate(ProvisioningModule provisioningModule) {
        return (UpdateHelper) ef.b_2.c(provisioningModule.createTimerSource());
    }
}
