package app.di2;

import android.content.Context;

import app.setup.DataBindingCallback;

public abstract class NotificationProvider implements fg.a_2 {
    /**
     * The context goes to createModelCatalog; the result must be a DataBindingCallback.
     */
    public static DataBindingCallback getNotifications(ProvisioningModule provisioningModule, Context context) {
        return (DataBindingCallback) ef.b_2.c(provisioningModule.createModelCatalog(context));
    }
}
