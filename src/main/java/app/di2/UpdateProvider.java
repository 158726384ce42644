package app.di2;

import devicestate.UpdateHelper;
import dagger.internal.Factory;

public abstract class UpdateProvider implements Factory {
    /**
     * The UpdateHelper comes from createTimerSource and is cast after checkNotNullFromProvides.
     */
    public static UpdateHelper getUpdate(ProvisioningModule provisioningModule) {
        return (UpdateHelper) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createTimerSource());
    }
}
