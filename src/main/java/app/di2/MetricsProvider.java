/*
 * Supplies a CrashlyticsHandler taken from AppModule.provideCrashReporter.
 */
package app.di2;

import dc.CrashlyticsHandler;
import dagger.internal.Factory;

public abstract class MetricsProvider implements Factory {
    public static CrashlyticsHandler getMetrics(AppModule appModule) {
        // Null fails the not-null check first; a non-null value of another type fails the cast.
        return (CrashlyticsHandler) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideCrashReporter());
    }
}
