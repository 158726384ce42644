/*
 * Exposes the DeveloperMode value from AppModule.provideDeveloperMode through one static method.
 */
package app.di2;

import cc.zenbefen.model.additional.DeveloperMode;
import dagger.internal.Factory;

public abstract class DeveloperModeProvider implements Factory {
    public static DeveloperMode getDeveloperMode(AppModule appModule) {
        // Throws NullPointerException when provideDeveloperMode yields null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideDeveloperMode());
    }
}
