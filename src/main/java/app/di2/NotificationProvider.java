/*
 * Builds a DataBindingCallback by passing the Android Context to
 * ProvisioningModule.createModelCatalog.
 */
package app.di2;

import android.content.Context;

import app.setup.DataBindingCallback;
import dagger.internal.Factory;

public abstract class NotificationProvider implements Factory {
    public static DataBindingCallback getNotifications(ProvisioningModule provisioningModule, Context context) {
        // The context is forwarded unchanged; a null result throws NullPointerException instead of
        // being injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createModelCatalog(context));
    }
}
