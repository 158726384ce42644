/*
 * Supplies a ServerActionFactory taken from ProvisioningModule.createStatusProvider.
 */
package app.di2;

import app.setup.ServerActionFactory;
import dagger.internal.Factory;

public abstract class PreferenceProvider implements Factory {
    public static ServerActionFactory getPreferences(ProvisioningModule provisioningModule) {
        // The value is checked for null and only then cast, so a wrong type throws
        // ClassCastException.
        return (ServerActionFactory) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createStatusProvider());
    }
}
