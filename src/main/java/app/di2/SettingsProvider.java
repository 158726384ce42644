/*
 * Supplies a PermissionTextProvider taken from AppModule.provideRetryPolicy.
 */
package app.di2;

import app.permission.PermissionTextProvider;
import dagger.internal.Factory;

public abstract class SettingsProvider implements Factory {
    public static PermissionTextProvider getSettings(AppModule appModule) {
        // A null result throws NullPointerException instead of reaching the injection site.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideRetryPolicy());
    }
}
