package app.di2;

import android.content.Context;

import app.connector.ConnectorFactory;

public abstract class ContextServiceProvider implements fg.a_2 {
    /**
     * The context goes straight to createWifiConnection; the result must be a ConnectorFactory.
     */
    public static ConnectorFactory getContextService(ProvisioningModule provisioningModule, Context context) {
        return (ConnectorFactory) ef.b_2.c(provisioningModule.createWifiConnection(context));
    }
}
