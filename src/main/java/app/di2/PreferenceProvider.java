package app.di2;

import app.setup.ServerActionFactory;

public abstract class PreferenceProvider implements fg.a_2 {
    /**
     * createStatusProvider must return a ServerActionFactory for the cast to pass.
     */
    public static ServerActionFactory getPreferences(ProvisioningModule provisioningModule) {
        return (ServerActionFactory) ef.b_2.c(provisioningModule.createStatusProvider());
    }
}
