package app.di2;

import app.permission.PermissionTextProvider;

public abstract class SettingsProvider implements fg.a_2 {
    /**
     * The value comes from provideRetryPolicy and must be a PermissionTextProvider.
     */
    public static PermissionTextProvider getSettings(AppModule appModule) {
        return (PermissionTextProvider) ef.b_2.c(appModule.provideRetryPolicy());
    }
}
