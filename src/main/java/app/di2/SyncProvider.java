/*
 * Supplies a FragmentFactory taken from ProvisioningModule.createProvisionStep.
 */
package app.di2;

import app.setup.FragmentFactory;
import dagger.internal.Factory;

public abstract class SyncProvider implements Factory {
    public static FragmentFactory getSync(ProvisioningModule provisioningModule) {
        // A null return throws NullPointerException instead of being injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createProvisionStep());
    }
}
