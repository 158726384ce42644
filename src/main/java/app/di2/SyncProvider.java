package app.di2;

import app.setup.FragmentFactory;

public abstract class SyncProvider implements fg.a_2 {
    /**
     * createProvisionStep must return a FragmentFactory, or a ClassCastException is thrown.
     */
    public static FragmentFactory getSync(ProvisioningModule provisioningModule) {
        return (FragmentFactory) ef.b_2.c(provisioningModule.createProvisionStep());
    }
}
