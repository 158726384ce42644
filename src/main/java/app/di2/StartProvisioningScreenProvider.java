/*
 * Supplies the StartProvisioningScreen built by ProvisioningModule.createStartProvisioningScreen.
 */
package app.di2;

import cc.zenbefen.provisioning.model.StartProvisioningScreen;
import dagger.internal.Factory;

public abstract class StartProvisioningScreenProvider implements Factory {
    public static StartProvisioningScreen getStartProvisioningScreen(ProvisioningModule provisioningModule) {
        // The not-null check comes before the cast, so a different screen type throws
        // ClassCastException.
        return (StartProvisioningScreen) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createStartProvisioningScreen());
    }
}
