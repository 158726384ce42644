/*
 * Supplies an AppUpdateHandler taken from AppModule.provideRuleEngine through one static method.
 */
package app.di2;

import app.update.AppUpdateHandler;
import dagger.internal.Factory;

public abstract class AppUpdateHandlerProvider implements Factory {
    public static AppUpdateHandler getAppUpdateHandler(AppModule appModule) {
        // The not-null check runs before the cast; a result of another type throws
        // ClassCastException.
        return (AppUpdateHandler) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideRuleEngine());
    }
}
