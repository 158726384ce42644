package app.di2;

import app.setup.TextInputHelper;

public abstract class StorageProvider implements fg.a_2 {
    /**
     * The result of createTextProvider is cast to TextInputHelper after ef.b_2.c.
     */
    public static TextInputHelper getStorage(ProvisioningModule provisioningModule) {
        return (TextInputHelper) ef.b_2.c(provisioningModule.createTextProvider());
    }
}
