package app.di2;

import app.setup.BoardExtension;

public abstract class DataProvider implements fg.a_2 {
    /**
     * The result of createDefaultStatusMapper must be a BoardExtension for the cast.
     */
    public static BoardExtension getData(ProvisioningModule provisioningModule) {
        return (BoardExtension) ef.b_2.c(provisioningModule.createDefaultStatusMapper());
    }
}
