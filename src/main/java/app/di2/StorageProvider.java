package app.di2;

import app.setup.TextInputHelper;
import dagger.internal.Factory;

public abstract class StorageProvider implements Factory {
    /**
     * The result of createTextProvider is cast to TextInputHelper after checkNotNullFromProvides.
     */
    public static TextInputHelper getStorage(ProvisioningModule provisioningModule) {
        return (TextInputHelper) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createTextProvider());
    }
}
